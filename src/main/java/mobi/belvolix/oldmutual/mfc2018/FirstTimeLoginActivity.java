/*
 * Pre-registration step that asks the user to scan their own contact QR code. It requires the
 * user-profile feature, greets with the step-1 success alert, and launches the scanner with the
 * pre-registration flag. A contact code passes its ContactInfo on to FirstTimeTermsActivity; any
 * other code shows the step-2 error alert.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;

public class FirstTimeLoginActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!App.getInstance().hasFeatureUserProfile()) {
            // Reaching this screen with the profile feature off is treated as a state error.
            throw new IllegalStateException("User Login is not supported");
        }

        setContentViewWithFooter(R.layout.activity_first_time_login, R.layout.frame_footer_preregistration);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shown on every creation, including after a configuration change; onPause dismisses it,
        // for example when the scanner opens.
        alert(R.string.alert_title_success_step_1, R.string.alert_success_step_1);
    }

    public void onLoginClick(View view) {
        launchScanner(getString(R.string.scan_hint_step_2));
    }

    /**
     * Same as the base launch plus the pre-registration flag. ScannerActivity.REQUEST_CODE must
     * match the base onActivityResult.
     */
    @Override
    protected void launchScannerWithCachedHint() {
        Intent i = new Intent(this, ScannerActivity.class);
        i.putExtra(ScannerActivity.EXTRA_HINT, cachedHint);
        i.putExtra(ScannerActivity.EXTRA_PREREGISTRATION, true);
        startActivityForResult(i, ScannerActivity.REQUEST_CODE);
    }

    @Override
    protected void onBarcodeScan(@NonNull Barcode code) {
        if (QR.isContactCode(code)) {
            onLoginSuccess(code.contactInfo);
        } else {
            onLoginError();
        }
    }

    //--------------------------------------------------------------------------------
    // SUCCESS
    //--------------------------------------------------------------------------------
    private void onLoginSuccess(@NonNull Barcode.ContactInfo contact) {
        Intent i = new Intent(this, FirstTimeTermsActivity.class);
        // ContactInfo is Parcelable, so it travels as an extra; this activity is not finished, so
        // back returns here.
        i.putExtra(FirstTimeTermsActivity.EXTRA_CONTACT_INFO, contact);
        launch(i);
    }

    //--------------------------------------------------------------------------------
    // ERROR
    //--------------------------------------------------------------------------------
    private void onLoginError() {
        alert(R.string.alert_title_error_step_2, R.string.alert_error_step_2);
    }

}
