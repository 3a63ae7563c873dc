/*
 * First pre-registration step, where the user scans a registration QR code. A matching code moves
 * on to FirstTimeLoginActivity when the profile feature is on, otherwise straight to
 * FirstTimeTermsActivity; any other code shows the step-1 error alert.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.vision.barcode.Barcode;

public class FirstTimeRegisterActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the pre-registration footer instead of the default one.
        setContentViewWithFooter(R.layout.activity_first_time_register, R.layout.frame_footer_preregistration);
    }

    public void onRegisterClick(View view) {
        launchScanner(getString(R.string.scan_hint_step_1));
    }

    /**
     * Same as the base launch plus the pre-registration flag. ScannerActivity.REQUEST_CODE must
     * stay.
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
        // Only a code that QR.isRegistrationCode accepts advances; this activity stays on the back
        // stack after launching the next one.
        if (QR.isRegistrationCode(code)) {
            onRegistrationSuccess();
        } else {
            onRegistrationError();
        }
    }

    //--------------------------------------------------------------------------------
    // SUCCESS
    //--------------------------------------------------------------------------------
    private void onRegistrationSuccess() {
        if (App.getInstance().hasFeatureUserProfile()) {
            launch(FirstTimeLoginActivity.class);
        } else {
            launch(FirstTimeTermsActivity.class);
        }
    }

    //--------------------------------------------------------------------------------
    // ERROR
    //--------------------------------------------------------------------------------
    private void onRegistrationError() {
        alert(R.string.alert_title_error_step_1, R.string.alert_error_step_1);
    }

}
