/*
 * Base for the app's activities: it wraps the context for Calligraphy fonts, places every layout
 * set through setContentView(int) above a footer, and offers alert, launch and scanner helpers.
 * Scanning runs as a chain: launchScanner stores the hint in cachedHint and asks for the camera
 * permission if needed, launchScannerWithCachedHint starts ScannerActivity for a result, and
 * onActivityResult hands a non-null Barcode to onBarcodeScan, which subclasses override. A running
 * points total lives in the default shared preferences under SharedPrefs.KEY_TOTAL_POINTS. The one
 * tracked dialog is dismissed in onPause.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.vision.barcode.Barcode;
import com.mikepenz.aboutlibraries.LibsBuilder;

import lib.debug.Dbug;
import lib.ui.widget.Boast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class ABaseActivity extends AppCompatActivity {

    public static final String TAG_QR = "QR";
    /**
     * Request code used only for the camera permission; onRequestPermissionsResult passes any
     * other code on to the superclass.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Holds only the most recently shown alert; each alert call replaces it, so dismissAlert can
     * close just that one.
     */
    @Nullable
    private AlertDialog dialog;
    /**
     * Kept across the permission request so launchScannerWithCachedHint can still read it when the
     * grant arrives later; subclasses read it in their own launch overrides.
     */
    protected String cachedHint = null;

    @Override
    protected void onPause() {
        super.onPause();
        // Closes an open alert when the activity leaves the foreground, for example when the
        // scanner opens on top.
        dismissAlert();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to views inflated
        // in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Routes every layout-id call, including subclasses that call setContentView directly,
        // through the footer wrapper; the wrapper ends by calling the View overload, so this does
        // not recurse.
        setContentViewWithFooter(layoutResID);
    }

    protected void setContentViewWithFooter(@LayoutRes int contentViewResID) {
        setContentViewWithFooter(contentViewResID, R.layout.frame_footer);
    }

    protected void setContentViewWithFooter(@LayoutRes int contentViewResID, @LayoutRes int footerViewResId) {
        // The footer layout's root must be a RelativeLayout or this cast throws, and it needs a
        // view with id layoutFrameFooter for the ABOVE rule to anchor to.
        RelativeLayout root = (RelativeLayout) getLayoutInflater().inflate(footerViewResId, null);
        View actual = getLayoutInflater().inflate(contentViewResID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content fills only the space above the footer view instead of overlapping it.
        params.addRule(RelativeLayout.ABOVE, R.id.layoutFrameFooter);
        root.addView(actual, params);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // ScannerActivity.REQUEST_CODE is the one every launchScannerWithCachedHint variant
            // uses. An override must keep it or its results are ignored here.
            case ScannerActivity.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanner returns its Parcelable result under EXTRA_SCAN_RESULT; when that
                    // extra is missing the result is null and nothing further happens.
                    Barcode result = data.getParcelableExtra(ScannerActivity.EXTRA_SCAN_RESULT);
                    if (result != null) {
                        onBarcodeScan(result);
                    }
                }
                break;
        }
    }

    protected void onBarcodeScan(@NonNull Barcode barcode) {
        // The default only logs the raw value under the QR tag; subclasses override it to act on
        // the code.
        Dbug.logWithTag(TAG_QR, barcode.rawValue);
    }

    protected int getTotalPoints() {
        // Reads the application's default preferences, so every activity sees the same total; 0
        // when nothing was stored yet.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt(SharedPrefs.KEY_TOTAL_POINTS, 0);
    }

    /**
     * Resets the stored total to zero; apply writes to disk later, but reads in this process see
     * the new value at once.
     */
    protected void initTotalPoints() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(SharedPrefs.KEY_TOTAL_POINTS, 0);
        e.apply();
    }

    /**
     * Adds to the stored total by reading, adding and writing back: with 10 stored,
     * addScannedPoints(5) stores 15, and a negative argument lowers the total.
     */
    protected void addScannedPoints(int newPoints) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int points = preferences.getInt(SharedPrefs.KEY_TOTAL_POINTS, 0);
        points += newPoints;
        SharedPreferences.Editor e = preferences.edit();
        e.putInt(SharedPrefs.KEY_TOTAL_POINTS, points);
        e.apply();
    }

    protected void dismissAlert() {
        // Posted to the UI thread so it can be called from any thread, like the alert methods.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    protected void alert(@StringRes int titleResId, @StringRes int messageResId) {
        alert(getString(titleResId), getString(messageResId), R.mipmap.ic_launcher);
    }

    protected void alert(@StringRes int titleResId, @NonNull String message) {
        alert(getString(titleResId), message, R.mipmap.ic_launcher);
    }

    protected void alert(@Nullable final String title, @NonNull final String message) {
        alert(title, message, R.mipmap.ic_launcher);
    }

    protected void alert(@Nullable final String title, @NonNull final String message, @DrawableRes int iconResId) {
        // Resource id 0 means no icon was given, so it falls back to the launcher icon.
        final int finalIconResId = iconResId == 0 ? R.mipmap.ic_launcher : iconResId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ABaseActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                // A title also brings the icon and an OK button; with a null title the dialog
                // shows only the message, with no button.
                if (title != null) {
                    builder.setTitle(title);
                    builder.setIcon(finalIconResId);
                    builder.setPositiveButton(android.R.string.ok, null);
                }
                builder.setMessage(message);
                // show returns the dialog, which is stored so dismissAlert can close it.
                dialog = builder.show();
            }
        });
    }

    protected void alert(@NonNull String message) {
        // A null title gives a message-only dialog without buttons.
        alert(null, message);
    }

    protected void launchAndFinish(@NonNull Intent i) {
        launch(i);
        // finish follows the start, so the new activity opens and this one leaves the back stack.
        finish();
    }

    protected void launchAndFinish(@NonNull Class<? extends Activity> activity) {
        launchAndFinish(new Intent(this, activity));
    }

    protected void launch(@NonNull Intent i) {
        startActivity(i);
    }

    protected void launch(@NonNull Class<? extends Activity> activity) {
        launch(new Intent(this, activity));
    }

    protected void launchMainActivityClearTask() {
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so MainActivity becomes the
        // only one and back leaves the app.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchAndFinish(i);
    }

    protected void launchAbout() {
        // The about text is a format string filled with the two point values from QR.
        String fmt_about_html = getString(R.string.about_the_app, QR.POINTS_CONTACT, QR.POINTS_KIOSK);
        // withFields hands the library the generated string resource fields, which it reads its
        // library definitions from.
        new LibsBuilder()
                .withFields(R.string.class.getFields())
                .withActivityTitle(getString(R.string.title_about))
                .withActivityTheme(R.style.AppTheme_About)
                .withAboutIconShown(true)
                .withAboutVersionShown(true)
                .withAboutAppName(getString(R.string.title_activity_main))
                .withAboutDescription(fmt_about_html)
                .withLicenseShown(true)
                .withLicenseDialog(true)
                .start(this);
    }

    protected void launchScanner(@NonNull String hint) {
        // Cached before the permission check because the grant arrives later in
        // onRequestPermissionsResult, which gets no hint argument.
        cachedHint = hint;
        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            launchScannerWithCachedHint();
        } else {
            // The scanner is started afterwards only if onRequestPermissionsResult sees the grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    /**
     * Subclasses override this to add extras, keeping ScannerActivity.REQUEST_CODE so
     * onActivityResult handles the result.
     */
    protected void launchScannerWithCachedHint() {
        Intent i = new Intent(this, ScannerActivity.class);
        i.putExtra(ScannerActivity.EXTRA_HINT, cachedHint);
        startActivityForResult(i, ScannerActivity.REQUEST_CODE);
    }

    protected void launchDialler(@NonNull String number) {
        Intent i = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills the dialler with the number; the user still places the call, so
        // no call permission is needed.
        i.setData(Uri.parse("tel:" + number));
        launch(i);
    }

    private void launchBrowser(@NonNull String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with a web URL lets the system pick an app to open it.
        i.setData(Uri.parse(url));
        launch(i);
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Dbug.log("Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An interrupted request gives empty arrays; the length check sends that case to the
        // denial path below instead of reading index 0.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Dbug.log("Camera permission granted - initialize the camera source");
            launchScannerWithCachedHint();
            return;
        }

        Dbug.log("Permission not granted: results len = " + grantResults.length + " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));
        // On denial the user sees the rationale message and no scanner starts; a later
        // launchScanner call checks and requests again.
        Boast.showText(this, R.string.permission_camera_rationale);
    }

    /**
     * Public with a single View parameter, the form a layout's onClick attribute requires.
     */
    public void onMtnLogoClick(View v) {
        launchBrowser("https://goo.gl/S8pciw");
    }

}
