/*
 * Walks the first-run path one screen at a time: the launcher, the register screen that wants the
 * registration code, the login screen that wants the player's own contact code, and the terms
 * screen that saves the profile. Each screen is started directly with the intent the previous one
 * would send, and Play.deliver feeds scanned codes through the real scanner. Play.newProcess after
 * each test clears App and DbAdapter, so a registration never leaks into the next test.
 */
package mobi.belvolix.oldmutual.mfc2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @After
    public void tearDown() throws Exception {
        Play.newProcess();
    }

    /**
     * LoadingActivity only routes, so it must already be finishing after setup. The class it
     * started is returned.
     */
    private static String launch() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(loading.isFinishing());
        return Play.next(loading);
    }

    @Test
    public void launcherStartsRegistrationUntilRegisteredThenOpensHome() {
        assertEquals(FirstTimeRegisterActivity.class.getName(), launch());
        Play.register();
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void registrationCodeOpensLoginAndAnyOtherCodeShowsStep1Error() {
        Play.grantCamera();
        FirstTimeRegisterActivity register = Robolectric.buildActivity(FirstTimeRegisterActivity.class).setup().get();

        register.onRegisterClick(null);
        // A code of ours that is not the registration code gives the step-1 error and starts no
        // screen.
        Play.deliver(register, Play.code("Welcome!\n" + QR.KIOSK_1));
        assertEquals(Play.text(R.string.alert_title_error_step_1), Play.alertTitle());
        assertNull(Play.next(register));

        register.onRegisterClick(null);
        // Leading text is ignored; only the registration secret at the end opens login.
        Play.deliver(register, Play.code("Welcome!\n" + QR.REGISTRATION_UNLOCK));
        assertEquals(FirstTimeLoginActivity.class.getName(), Play.next(register));
    }

    @Test
    public void loginWithOwnContactCodeOpensTermsWithThatContact() {
        Play.grantCamera();
        FirstTimeLoginActivity login = Robolectric.buildActivity(FirstTimeLoginActivity.class).setup().get();
        // The login screen greets with the step-1 success alert as soon as it opens.
        assertEquals(Play.text(R.string.alert_title_success_step_1), Play.alertTitle());

        login.onLoginClick(null);
        // At the login step the registration code is refused with the step-2 error.
        Play.deliver(login, Play.code(QR.REGISTRATION_UNLOCK));
        assertEquals(Play.text(R.string.alert_title_error_step_2), Play.alertTitle());

        login.onLoginClick(null);
        Play.deliver(login, Play.contact(Play.NAME, Play.EMAIL));
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(FirstTimeTermsActivity.class.getName(), terms.getComponent().getClassName());
        // The scanned ContactInfo travels to the terms screen as a parcelable extra.
        Barcode.ContactInfo info = terms.getParcelableExtra(FirstTimeTermsActivity.EXTRA_CONTACT_INFO);
        assertEquals(Play.NAME, info.name.formattedName);
    }

    @Test
    public void termsShowTheProfileAndItsQrCode() throws Exception {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.putExtra(FirstTimeTermsActivity.EXTRA_CONTACT_INFO, Play.contact(Play.NAME, Play.EMAIL).contactInfo);
        FirstTimeTermsActivity terms = Robolectric.buildActivity(FirstTimeTermsActivity.class, i).setup().get();

        assertEquals(Play.text(R.string.alert_title_success_step_2), Play.alertTitle());
        assertEquals(Play.NAME, ((TextView) terms.findViewById(R.id.tvName)).getText().toString());
        assertEquals(Play.EMAIL, ((TextView) terms.findViewById(R.id.tvEmail)).getText().toString());
        // The QR image is read back and must equal the vCard built from the same fields, with the
        // first name being the first word of the name.
        assertEquals(QR.generateContact(Play.NAME, "Ann", null, "Manager", Play.EMAIL, null),
                Play.qrText((ImageView) terms.findViewById(R.id.ivQR)));
    }

    @Test
    public void termsWithoutAProfileCloseAtOnce() {
        // With no contact extra there is nothing to show, so the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(FirstTimeTermsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void completingNeedsTheTickThenSavesTheProfileAndOpensHomeOnAClearedTask() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.putExtra(FirstTimeTermsActivity.EXTRA_CONTACT_INFO, Play.contact(Play.NAME, Play.EMAIL).contactInfo);
        FirstTimeTermsActivity terms = Robolectric.buildActivity(FirstTimeTermsActivity.class, i).setup().get();

        // Without the tick, the alert names the Terms & Conditions, nothing is saved and no screen
        // starts.
        terms.onCompleteRegistrationClick(null);
        assertTrue(Play.alertMessage().contains("Terms & Conditions"));
        assertFalse(App.getInstance().isUnlocked());
        assertNull(Play.next(terms));

        terms.findViewById(R.id.chkTermsAndConditions).performClick();
        terms.onCompleteRegistrationClick(null);
        assertTrue(App.getInstance().isUnlocked());
        assertEquals(Play.NAME, App.getInstance().getMyProfile().formattedName);
        assertEquals(Play.EMAIL, App.getInstance().getMyProfile().email);
        assertEquals(0, terms.getTotalPoints());
        Intent home = shadowOf(terms).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK starts home on an emptied task, so back cannot return to the
        // registration screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(terms.isFinishing());
    }
}
