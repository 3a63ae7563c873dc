/*
 * Drives a registered player's home screen through real scan round trips and checks the scoring
 * rules: a new contact earns 5 points, a kiosk 20, a letter tile its own score, and any repeat
 * earns nothing and shows the used alert. Each test starts from Play.registeredHome, which grants
 * the camera, and ends with Play.newProcess, so the next test gets fresh App and DbAdapter
 * singletons.
 */
package mobi.belvolix.oldmutual.mfc2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import mobi.belvolix.oldmutual.mfc2018.data.DbAdapter;
import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity home;

    @Before
    public void setUp() {
        home = Play.registeredHome();
    }

    @After
    public void tearDown() throws Exception {
        Play.newProcess();
    }

    /**
     * Must run in this order: onScanClick starts the scanner for a result, and Play.deliver
     * answers that pending request. Delivering without the click fails its not-null check.
     */
    private void scan(Barcode barcode) {
        home.onScanClick(null);
        Play.deliver(home, barcode);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A repeated code, the player's own contact code and the registration code all end with this
     * same title.
     */
    private void assertUsed() {
        assertEquals(Play.text(R.string.alert_title_scan_error_used), Play.alertTitle());
    }

    @Test
    public void homeShowsPointsNextPrizeAndTheRegisteredUser() {
        assertEquals("0", text(R.id.tvTotalPoints));
        assertEquals(Play.text(R.string.lbl_prize_level_1), text(R.id.lblHomeNextPrize));
        assertFalse(shown(R.id.layoutScrabbleTiles));
        assertEquals(Play.NAME, text(R.id.tvNavName));
        assertEquals(Play.EMAIL, text(R.id.tvNavEmail));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        for (int frame = 0; frame < 100; frame++) { // nothing draws here, so run the slide by hand
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // At 16 ms a frame the loop runs 1.6 s of simulated time. The first back only closes the
        // drawer; the second finishes the activity.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewContactEarnsFivePointsOnceAndIsStored() {
        scan(Play.contact("Bob Jones", "bob@example.com"));
        assertEquals(Play.text(R.string.alert_title_scan_success_profile), Play.alertTitle());
        // The message lists name, title and email, one to a line. The title is the Manager value
        // that Play.contact sets.
        assertTrue(Play.alertMessage().startsWith("Bob Jones\nManager\nbob@example.com\n"));
        assertEquals("5", text(R.id.tvTotalPoints));
        assertEquals(Play.text(R.string.lbl_prize_level_2), text(R.id.lblHomeNextPrize));
        // Contacts are stored under their formatted name.
        assertEquals("bob@example.com", DbAdapter.getInstance().getContact("Bob Jones").email);

        scan(Play.contact("Bob Jones", "bob@example.com"));
        assertUsed();
        scan(Play.contact(Play.NAME, Play.EMAIL));
        assertUsed();
        assertEquals(5, home.getTotalPoints());
        assertEquals(1, DbAdapter.getInstance().getContacts().size());

        // A contact whose parsed formatted name is null still earns its 5 points, taking the total
        // from 5 to 10.
        Barcode noFullName = Play.contact("Cy Dube", "cy@example.com");
        noFullName.contactInfo.name.formattedName = null;
        scan(noFullName);
        assertEquals(10, home.getTotalPoints());
    }

    @Test
    public void aKioskEarnsTwentyPointsOnceAndIsNamed() {
        scan(Play.code("Hall A\nStand 4\n" + QR.KIOSK_7));
        assertEquals(Play.text(R.string.alert_title_scan_success_kiosk), Play.alertTitle());
        // The kiosk name is the first line of the text, followed by a blank line and the success
        // text with 20 filled in.
        assertEquals("Hall A\n\n" + Play.text(R.string.alert_scan_success_kiosk, 20), Play.alertMessage());
        assertEquals(20, home.getTotalPoints());

        // Only the secret at the end identifies the kiosk, so different text before it still
        // counts as used.
        scan(Play.code("Hall A\n" + QR.KIOSK_7));
        assertUsed();
        assertEquals(20, home.getTotalPoints());
    }

    @Test
    public void tilesEarnTheirScoreOnceAndAllElevenMakeTwoHundred() {
        scan(Play.code(QR.SCRABBLE_B1));
        assertEquals(Play.text(R.string.alert_scan_success_scrabble, "B"), Play.alertMessage());
        assertEquals(R.drawable.tile_b, shadowOf(Play.alert()).getIconId());
        assertEquals(50, home.getTotalPoints());
        // The tile row stays hidden until the first tile is collected, and each tile view appears
        // only once its own code is scanned.
        assertTrue(shown(R.id.layoutScrabbleTiles));
        assertTrue(shown(R.id.vScrabbleTile_B1));
        assertFalse(shown(R.id.vScrabbleTile_E1));

        scan(Play.code(QR.SCRABBLE_B1));
        assertUsed();
        assertEquals(50, home.getTotalPoints());

        // Scans every other tile secret. With the first tile's 50, these reach the 200 total and
        // the level-4 prize label, and the space view is shown at the end.
        for (String secret : Scrabble.ALL_TILES.keySet()) {
            if (!secret.equals(QR.SCRABBLE_B1)) {
                scan(Play.code(secret));
                assertTrue(shown(Scrabble.ALL_TILES.get(secret).tileViewId));
            }
        }
        assertEquals("200", text(R.id.tvTotalPoints));
        assertEquals(Play.text(R.string.lbl_prize_level_4), text(R.id.lblHomeNextPrize));
        assertTrue(shown(R.id.vScrabbleSpace));
    }

    @Test
    public void unknownCodesAreRefusedAndTheRegistrationCodeIsUsed() {
        scan(Play.code("https://example.com/not-ours"));
        assertEquals(Play.text(R.string.alert_title_scan_error_unrecognised), Play.alertTitle());
        // After registration the registration code is treated as used and adds no points.
        scan(Play.code(QR.REGISTRATION_UNLOCK));
        assertUsed();
        assertEquals(0, home.getTotalPoints());
    }

    @Test
    public void theSponsorLogoOpensItsLink() {
        home.findViewById(R.id.layoutFrameFooter).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://goo.gl/S8pciw", browser.getDataString());
    }

    @Test
    public void everythingIsStillThereAfterARestart() throws Exception {
        scan(Play.contact("Bob Jones", "bob@example.com"));
        scan(Play.code(QR.KIOSK_1));
        scan(Play.code(QR.SCRABBLE_T1));

        // Simulates a restart: it clears the singletons, reruns App.onCreate and builds a new
        // home, so everything checked below must come from storage.
        Play.newProcess();
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The contact's 5 plus the kiosk's 20 gives 25, so the 45 shown means the T1 tile is worth
        // 20.
        assertEquals("45", text(R.id.tvTotalPoints));
        assertEquals(Play.NAME, text(R.id.tvNavName));
        assertTrue(shown(R.id.vScrabbleTile_T1));
        // The stored contact keeps a null last name and phone because Play.contact sets neither.
        assertEquals(new MfcContact("Bob Jones", "Bob", null, "Manager", "bob@example.com", null),
                DbAdapter.getInstance().getContacts().get(0));
        scan(Play.code(QR.KIOSK_1));
        assertUsed();
        scan(Play.code(QR.SCRABBLE_T1));
        assertUsed();
        scan(Play.contact("Bob Jones", "bob@example.com"));
        assertUsed();
        assertEquals(45, home.getTotalPoints());
    }
}
