/*
 * Opens each secondary screen from the home drawer and checks what it shows. The open helper
 * selects a drawer item, checks which activity the resulting intent targets and builds that
 * activity with the same intent, so each screen sees the extras home would send. Text is read
 * directly by id, or found by a recursive search of the view tree.
 */
package mobi.belvolix.oldmutual.mfc2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mikepenz.aboutlibraries.ui.LibsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private MainActivity home;

    @Before
    public void setUp() {
        home = Play.registeredHome();
    }

    @After
    public void tearDown() throws Exception {
        Play.newProcess();
    }

    /** Picks a drawer item and opens the screen that it starts. */
    private <T extends Activity> T open(int itemId, Class<T> screen) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Whether some TextView on the screen shows this text. */
    private static boolean shows(View view, String text) {
        // Matches on contains, so a label only needs to include the text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The search goes depth first through every child, and the first match ends it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void profileShowsTheUserAndAQrCodeOfTheirVCard() throws Exception {
        ProfileActivity profile = open(R.id.nav_profile, ProfileActivity.class);
        assertEquals(Play.NAME, text(profile, R.id.tvName));
        assertEquals("Manager", text(profile, R.id.tvTitle));
        assertEquals(Play.EMAIL, text(profile, R.id.tvEmail));
        // The QR image must decode to exactly the vCard built from the saved profile.
        assertEquals(QR.generateContact(App.getInstance().getMyProfile()), Play.qrText((ImageView) profile.findViewById(R.id.ivQR)));
    }

    @Test
    public void contactsListTheScannedContactsAndOpenTheirDetail() throws Exception {
        // Contacts are scanned out of name order so that the list order can be checked.
        home.onScanClick(null);
        Play.deliver(home, Play.contact("Zoe Adams", "zoe@example.com"));
        home.onScanClick(null);
        Play.deliver(home, Play.contact("Bob Jones", "bob@example.com"));

        ContactListActivity contacts = open(R.id.nav_contacts, ContactListActivity.class);
        ListView list = contacts.findViewById(R.id.contact_list);
        assertEquals(2, list.getAdapter().getCount());
        // The contact scanned later is listed first, matching an order by name.
        assertEquals("Bob Jones", list.getAdapter().getItem(0));

        // Clicks row 1. The fragment transaction commits on the main looper, so the looper must
        // idle before the fragment can be found.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View detail = contacts.getSupportFragmentManager().findFragmentById(R.id.contact_detail_container).getView();
        assertEquals("Zoe Adams", text(detail, R.id.tvName));
        assertEquals("zoe@example.com", text(detail, R.id.tvEmail));
        assertTrue(Play.qrText((ImageView) detail.findViewById(R.id.ivQR)).startsWith("BEGIN:VCARD\nVERSION:2.1\nFN:Zoe Adams\n"));

        contacts.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops the detail fragment off the back stack, leaving it empty.
        assertEquals(0, contacts.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void prizesHelpAndAboutOpenFromTheDrawer() throws Exception {
        // The prizes screen must mention 200 points and the help screen the word Register, each
        // found anywhere in the view tree.
        assertTrue(shows(open(R.id.nav_prizes, PrizesActivity.class).getWindow().getDecorView(), "200 points"));
        assertTrue(shows(open(R.id.nav_help, HelpActivity.class).getWindow().getDecorView(), "Register"));

        // About is the aboutlibraries LibsActivity, whose texts must include the app title and the
        // game description.
        LibsActivity about = open(R.id.nav_about, LibsActivity.class);
        for (int frame = 0; frame < 200 && !shows(about.getWindow().getDecorView(), "contact code"); frame++) {
            Thread.sleep(20); // the library list loads in the background
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(shows(about.getWindow().getDecorView(), Play.text(R.string.title_activity_main)));
        assertTrue(shows(about.getWindow().getDecorView(), "Scan the contact code of every person you meet for 5 points"));
    }
}
