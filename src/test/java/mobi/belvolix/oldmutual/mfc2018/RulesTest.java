/*
 * Checks the rules behind scanning and scoring directly on the static helpers and the database,
 * without any screen. It covers how a secret is found at the end of a code, how a kiosk name is
 * cut out, how vCards are built, where the prize thresholds lie, and how contacts are made and
 * looked up. One test runs under FeaturesOffApp to show that switched-off features stop their
 * secrets counting as ours.
 */
package mobi.belvolix.oldmutual.mfc2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.vision.barcode.Barcode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.belvolix.oldmutual.mfc2018.data.DbAdapter;
import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** The app with every optional feature switched off. */
    public static class FeaturesOffApp extends App {
        /**
         * Config(application = ...) makes Robolectric create this subclass as the App, so each
         * feature switch reads false.
         */
        @Override public boolean hasFeatureUserProfile() { return false; }
        @Override public boolean hasFeatureContactDetails() { return false; }
        @Override public boolean hasFeatureKiosks() { return false; }
        @Override public boolean hasFeatureScrabble() { return false; }
    }

    @After
    public void tearDown() throws Exception {
        Play.newProcess();
    }

    @Test
    public void qrSecretIsTheLastThirtyFiveCharactersWhenOurs() {
        assertNull(QR.parseSecret(null));
        // A secret must be whole and must end the text, so a trailing newline fails it. It is also
        // matched case-sensitively.
        assertNull(QR.parseSecret(QR.KIOSK_1.substring(1)));
        assertEquals(QR.KIOSK_1, QR.parseSecret("any text\n" + QR.KIOSK_1));
        assertNull(QR.parseSecret(QR.KIOSK_1 + "\n"));
        assertNull(QR.parseSecret(QR.KIOSK_1.replace('t', 'T')));
        assertFalse(QR.isOurCode(null));
        assertTrue(QR.isOurCode(Play.code(QR.SCRABBLE_E3)));
        // A barcode carrying only the contact secret, with no parsed contact fields, is not a
        // contact code.
        assertFalse(QR.isContactCode(Play.code(QR.CONTACT)));
    }

    @Test
    public void qrKioskNameIsTheFirstLineOrTheTrimmedText() {
        // With a newline, the first line is kept untrimmed. Without one, the text before the
        // secret is trimmed. A bare secret gives an empty name, and a non-kiosk or missing secret
        // gives null.
        assertEquals("Stand 4", QR.parseKioskName("Stand 4\nHall B\n" + QR.KIOSK_18));
        assertEquals(" Stand 4 ", QR.parseKioskName(" Stand 4 \n" + QR.KIOSK_18));
        assertEquals("Lobby", QR.parseKioskName("  Lobby  " + QR.KIOSK_18));
        assertEquals("", QR.parseKioskName(QR.KIOSK_18));
        assertNull(QR.parseKioskName("Stand 4\n" + QR.SCRABBLE_B1));
        assertNull(QR.parseKioskName("Stand 4"));
    }

    @Test
    @Config(application = FeaturesOffApp.class)
    public void qrSwitchedOffFeaturesAreNotOursButRegistrationStays() {
        // With every feature off, only the registration secret among these four is still
        // recognised.
        assertFalse(QR.isOurSecret(QR.CONTACT));
        assertFalse(QR.isOurSecret(QR.KIOSK_1));
        assertFalse(QR.isOurSecret(QR.SCRABBLE_B1));
        assertTrue(QR.isOurSecret(QR.REGISTRATION_UNLOCK));
        assertNull(App.getInstance().getMyProfile());
    }

    @Test
    public void qrContactIsAVCardEndingInTheContactSecret() {
        // A null contact still yields a minimal vCard with an empty N field. In both cases the
        // secret follows END:VCARD after a blank line.
        assertEquals("BEGIN:VCARD\nVERSION:2.1\nN:;\nEND:VCARD\n\n" + QR.CONTACT, QR.generateContact(null));
        String vCard = QR.generateContact(new MfcContact("Ann Smith", "Ann", "Smith", "CEO", "ann@example.com", "+27 21 000"));
        assertEquals("BEGIN:VCARD\nVERSION:2.1\nFN:Ann Smith\nN:Smith;Ann\nTITLE:CEO\nTEL;CELL:+27 21 000\n"
                + "EMAIL;WORK;INTERNET:ann@example.com\nEND:VCARD\n\n" + QR.CONTACT, vCard);
        assertEquals(QR.CONTACT, QR.parseSecret(vCard));
    }

    @Test
    public void prizeThresholds() {
        // Labels step at 1, 150 and 200 points: 0 or less gives level 1, 1 to 149 level 2, 150 to
        // 199 level 3, and 200 or more level 4.
        int[][] labels = {
                {-5, R.string.lbl_prize_level_1}, {0, R.string.lbl_prize_level_1},
                {1, R.string.lbl_prize_level_2}, {149, R.string.lbl_prize_level_2},
                {150, R.string.lbl_prize_level_3}, {199, R.string.lbl_prize_level_3},
                {200, R.string.lbl_prize_level_4}, {1000, R.string.lbl_prize_level_4}};
        for (int[] row : labels) {
            assertEquals("points " + row[0], row[1], Prizes.getPrizeLabelForPoints(row[0]));
        }
        // The current level is the last threshold reached: 149 gives 1, 175 gives 150 and 250
        // gives 200.
        assertEquals(0, Prizes.getCurrentPrizeLevelForPoints(0));
        assertEquals(1, Prizes.getCurrentPrizeLevelForPoints(149));
        assertEquals(150, Prizes.getCurrentPrizeLevelForPoints(175));
        assertEquals(200, Prizes.getCurrentPrizeLevelForPoints(250));
    }

    @Test
    public void contactFromABarcodeKeepsTheFirstEmailAndPhone() {
        Barcode.ContactInfo info = new Barcode.ContactInfo();
        info.emails = new Barcode.Email[0];
        // With no name and an empty email array, the formatted name becomes an empty string while
        // the other fields stay null.
        MfcContact nameless = new MfcContact(info);
        assertEquals("", nameless.formattedName);
        assertNull(nameless.firstName);
        assertNull(nameless.email);
        assertNull(nameless.phone);

        Barcode.ContactInfo full = Play.contact("Bob Jones", "bob@example.com").contactInfo;
        Barcode.Phone first = new Barcode.Phone();
        first.number = "111";
        Barcode.Phone second = new Barcode.Phone();
        second.number = "222";
        full.phones = new Barcode.Phone[] {first, second};
        // Of two phones only the first, 111, is kept. The last name is null because Play.contact
        // sets none.
        assertEquals(new MfcContact("Bob Jones", "Bob", null, "Manager", "bob@example.com", "111"), new MfcContact(full));
    }

    @Test
    public void databaseFindsContactsByNameAndResetEmptiesIt() {
        DbAdapter db = DbAdapter.getInstance();
        MfcContact bob = new MfcContact("Bob Jones", "Bob", "Jones", null, "bob@example.com", "111");
        db.putContact(bob);
        db.putContact(new MfcContact("Ann Smith", "Ann", "Smith", "CEO", null, null));

        // Lookup needs the whole formatted name; a first name alone finds nothing.
        assertEquals(bob, db.getContact("Bob Jones"));
        assertNull(db.getContact("Bob"));
        // The contact added second comes first, so getContacts does not keep insertion order.
        assertEquals("Ann Smith", db.getContacts().get(0).formattedName);

        db.resetDatabase();
        assertTrue(db.getContacts().isEmpty());
        assertNull(db.getContact("Bob Jones"));
    }
}
