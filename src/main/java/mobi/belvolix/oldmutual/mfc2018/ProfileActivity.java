/*
 * Shows the user's stored profile along with a QR code of it, and refuses to open when the
 * user-profile feature is off.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

import net.glxn.qrgen.android.QRCode;

public class ProfileActivity extends ABaseActivity {

    private ImageView ivQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!App.getInstance().hasFeatureUserProfile()) {
            // Thrown before any layout is set, so the activity never displays while the feature is
            // off.
            throw new IllegalStateException("User Profile is not supported");
        }

        setContentView(R.layout.activity_profile);

        MfcContact myProfile = App.getInstance().getMyProfile();
        // Without a stored profile the layout stays blank and no QR code is built, so ivQR stays
        // null.
        if( myProfile != null ){

            ((TextView) findViewById(R.id.tvName)).setText(myProfile.formattedName);
            ((TextView) findViewById(R.id.tvTitle)).setText(myProfile.title);
            ((TextView) findViewById(R.id.tvEmail)).setText(myProfile.email);
            ((TextView) findViewById(R.id.tvPhone)).setText(myProfile.phone);

            ivQR = findViewById(R.id.ivQR);
            initQR(myProfile);
        }
    }

    private void initQR(@Nullable final MfcContact myProfile){

        // The bitmap is encoded off the main thread and handed to ivQR through post, which runs
        // setImageBitmap on the UI thread.
        new Thread(new Runnable() {
            public void run() {

                final Bitmap qr = QRCode.from(QR.generateContact(myProfile)).bitmap();

                ivQR.post(new Runnable() {
                    @Override
                    public void run() {
                        ivQR.setImageBitmap(qr);
                    }
                });
            }
        }).start();
    }
}
