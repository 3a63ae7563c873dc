package mobi.belvolix.oldmutual.mfc2018;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import mobi.belvolix.oldmutual.mfc2018.data.DbAdapter;

/** Test helper: builds scanned codes and plays them through the app as a user would. */
final class Play {

    static final String NAME = "Ann Smith";
    static final String EMAIL = "ann@example.com";

    private Play() {
    }

    /** App and DbAdapter keep their first instance for the process; each test is a new process. */
    static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {App.class, DbAdapter.class}) {
            Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static Barcode code(String rawValue) {
        Barcode b = new Barcode();
        b.rawValue = rawValue;
        return b;
    }

    /** A contact code as the scanner reads it: the vCard text and its parsed fields. */
    static Barcode contact(String name, String email) {
        Barcode.ContactInfo info = new Barcode.ContactInfo();
        info.name = new Barcode.PersonName();
        info.name.formattedName = name;
        info.name.first = name.split(" ")[0];
        info.title = "Manager";
        Barcode.Email e = new Barcode.Email();
        e.address = email;
        info.emails = new Barcode.Email[] {e};
        Barcode b = code(QR.generateContact(name, info.name.first, null, info.title, email, null));
        b.contactInfo = info;
        return b;
    }

    /** Answers the scanner that the screen has just asked for with this barcode. */
    static void deliver(Activity screen, Barcode barcode) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no scanner was opened", request);
        shadowOf(screen).getNextStartedActivity();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, request.intent).setup().get();
        scanner.onRetrieved(barcode);
        shadowOf(screen).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Registers NAME through the terms screen, as the login step hands it on. */
    static void register() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FirstTimeTermsActivity.class);
        i.putExtra(FirstTimeTermsActivity.EXTRA_CONTACT_INFO, contact(NAME, EMAIL).contactInfo);
        FirstTimeTermsActivity terms = Robolectric.buildActivity(FirstTimeTermsActivity.class, i).setup().get();
        terms.findViewById(R.id.chkTermsAndConditions).performClick();
        terms.onCompleteRegistrationClick(null);
    }

    /** Home of a registered player who has let the app use the camera. */
    static MainActivity registeredHome() {
        grantCamera();
        register();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static AlertDialog alert() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no alert", dialog);
        return dialog;
    }

    static String alertTitle() {
        return String.valueOf(shadowOf(alert()).getTitle());
    }

    static String alertMessage() {
        return String.valueOf(shadowOf(alert()).getMessage());
    }

    static String text(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    /** The screen that the activity opened last, or null. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /** Waits for the QR image that a screen builds off the main thread, and reads it back. */
    static String qrText(ImageView iv) throws Exception {
        for (int i = 0; i < 500 && iv.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
