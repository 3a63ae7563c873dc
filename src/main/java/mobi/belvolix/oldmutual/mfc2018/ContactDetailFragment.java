/*
 * Fragment that shows one contact's name, title, email and phone together with a QR code of that
 * contact. In onCreate the contact is looked up in DbAdapter by the string argument under
 * ARG_CONTACT_ID; onCreateView fills the views and starts QR generation on a worker thread, which
 * posts the finished bitmap back to the image view.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.belvolix.oldmutual.mfc2018.data.DbAdapter;
import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

import net.glxn.qrgen.android.QRCode;

/**
 * A fragment representing a single Contact detail screen.
 */
public class ContactDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_CONTACT_ID = "formattedName";

    /**
     * The contact this fragment is presenting.
     */
    @Nullable
    private MfcContact contact;

    /**
     * Set only when a contact was found; stays null otherwise.
     */
    private ImageView ivQR;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ContactDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creating the fragment while the contact-details feature is off throws.
        if (!App.getInstance().hasFeatureContactDetails()) {
            throw new IllegalStateException("Contact Details not supported");
        }

        // Without the argument the contact stays null and the inflated screen is left unfilled.
        if (getArguments() != null && getArguments().containsKey(ARG_CONTACT_ID)) {
            contact = DbAdapter.getInstance().getContact(getArguments().getString(ARG_CONTACT_ID));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contact_detail, container, false);

        if (contact != null) {
            ((TextView) rootView.findViewById(R.id.tvName)).setText(contact.formattedName);
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText(contact.title);
            ((TextView) rootView.findViewById(R.id.tvEmail)).setText(contact.email);
            ((TextView) rootView.findViewById(R.id.tvPhone)).setText(contact.phone);
            ivQR = rootView.findViewById(R.id.ivQR);
            // Called only after ivQR is set, since the worker thread posts to it.
            initQR(contact);
        }

        return rootView;
    }

    private void initQR(@Nullable final MfcContact contact) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Bitmap encoding runs off the main thread; post then sets the image on the view's
                // UI thread.
                final Bitmap qr = QRCode.from(QR.generateContact(contact)).bitmap();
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
