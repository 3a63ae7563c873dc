/*
 * Covers the scanner screen on its own and the camera permission step before it. A caller without
 * the camera permission asks for it first, a denial shows the rationale toast, and a grant opens
 * the scanner with its hint. The scanner shows the hint it is given and hands the scanned Barcode
 * back as its result, which is the path Play.deliver relies on.
 */
package mobi.belvolix.oldmutual.mfc2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @After
    public void tearDown() throws Exception {
        Play.newProcess();
    }

    @Test
    public void cameraPermissionIsAskedFirstAndADenialShowsTheRationale() {
        FirstTimeRegisterActivity register = Robolectric.buildActivity(FirstTimeRegisterActivity.class).setup().get();
        register.onRegisterClick(null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(register).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity. It is taken off here
        // so the checks below see only later starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(register).getNextStartedActivity().getAction());

        String[] camera = {Manifest.permission.CAMERA};
        // A denial with request code 2 leaves the user on the register screen with only a toast.
        register.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Play.text(R.string.permission_camera_rationale), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        register.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent scanner = shadowOf(register).getNextStartedActivity();
        // Once the permission is granted, the scanner opens with the step-1 hint.
        assertEquals(Play.text(R.string.scan_hint_step_1), scanner.getStringExtra(ScannerActivity.EXTRA_HINT));
    }

    @Test
    public void showsTheGivenHintOrTheDefaultOne() {
        Intent i = new Intent(Intent.ACTION_MAIN).putExtra(ScannerActivity.EXTRA_HINT, "Scan the kiosk");
        ScannerActivity given = Robolectric.buildActivity(ScannerActivity.class, i).setup().get();
        assertEquals("Scan the kiosk", ((TextView) given.findViewById(R.id.tvScanHint)).getText().toString());

        ScannerActivity plain = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Without the hint extra, a default text is shown.
        assertTrue(((TextView) plain.findViewById(R.id.tvScanHint)).getText().toString().startsWith("Centre the QR-Code"));
    }

    @Test
    public void aDeliveredBarcodeIsReturnedToTheCaller() {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        Barcode barcode = Play.code(QR.KIOSK_3);
        scanner.onRetrieved(barcode);

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        // The very same Barcode object comes back under EXTRA_SCAN_RESULT with RESULT_OK, and the
        // scanner finishes.
        assertSame(barcode, result.getParcelableExtra(ScannerActivity.EXTRA_SCAN_RESULT));
    }
}
