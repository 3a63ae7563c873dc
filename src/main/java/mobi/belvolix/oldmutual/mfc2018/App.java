/*
 * Application singleton that sets up shared state at process start: it loads the stored user
 * profile and scanned tiles into memory, then starts Crashlytics, Calligraphy, Stetho and the
 * DbAdapter. Feature switches come from boolean resources, and the unlocked state combines a
 * stored flag with the profile feature. The profile and the tiles are each kept both in memory and
 * in shared preferences; onTileScanned writes both, while saveMyProfile writes only preferences
 * and initMyProfile must run to reload the in-memory copy.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.Hashtable;

import mobi.belvolix.oldmutual.mfc2018.data.DbAdapter;
import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {

    /**
     * One Gson instance serves every tile read and write.
     */
    public static final Gson GSON = new Gson();

    @SuppressLint("StaticFieldLeak")
    private static volatile App INSTANCE = null;

    private MfcContact myProfile = null;

    @NonNull
    private final Hashtable<String, Scrabble.Tile> scannedTiles = new Hashtable<String, Scrabble.Tile>();

    @NonNull
    public static App getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first Application instance is stored.
        if (INSTANCE == null) {
            synchronized (App.class) {
                INSTANCE = this;
            }
        }

        initMyProfile();
        initScannedTiles();

        Fabric.with(this, new Crashlytics());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .build());

        Stetho.initializeWithDefaults(this);

        DbAdapter.init(this);
    }

    public void saveUnlocked() {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
        e.putBoolean(SharedPrefs.KEY_APP_UNLOCKED, true);
        e.apply();
    }

    private boolean loadUnlocked() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SharedPrefs.KEY_APP_UNLOCKED, false);
    }

    public boolean isUnlocked() {
        // Requires the stored unlock flag, plus a loaded profile when the profile feature is on;
        // with the feature off the flag alone decides.
        return loadUnlocked() && (!hasFeatureUserProfile() || hasMyProfile());
    }

    /**
     * Only the first email and phone are kept, and missing ones remove the old key so an earlier
     * profile's value does not linger; myProfile is not updated here, so initMyProfile must run to
     * reload it.
     */
    public void saveMyProfile(@NonNull Barcode.ContactInfo profile) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
        e.putString(SharedPrefs.KEY_FORMATTED_NAME, profile.name.formattedName);
        e.putString(SharedPrefs.KEY_FIRST_NAME, profile.name.first);
        e.putString(SharedPrefs.KEY_LAST_NAME, profile.name.last);
        e.putString(SharedPrefs.KEY_TITLE, profile.title);
        if (profile.emails != null && profile.emails.length > 0) {
            e.putString(SharedPrefs.KEY_EMAIL, profile.emails[0].address);
        } else {
            e.remove(SharedPrefs.KEY_EMAIL);
        }
        if (profile.phones != null && profile.phones.length > 0) {
            e.putString(SharedPrefs.KEY_PHONE, profile.phones[0].number);
        } else {
            e.remove(SharedPrefs.KEY_PHONE);
        }
        e.apply();
    }

    public void initMyProfile() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String formattedName = preferences.getString(SharedPrefs.KEY_FORMATTED_NAME, null);
        final String firstName = preferences.getString(SharedPrefs.KEY_FIRST_NAME, null);
        final String lastName = preferences.getString(SharedPrefs.KEY_LAST_NAME, null);
        final String title = preferences.getString(SharedPrefs.KEY_TITLE, null);
        final String email = preferences.getString(SharedPrefs.KEY_EMAIL, null);
        final String phone = preferences.getString(SharedPrefs.KEY_PHONE, null);
        // The formatted name decides whether a profile exists; without it the other stored fields
        // are ignored.
        if (formattedName == null) {
            myProfile = null;
        } else {
            myProfile = new MfcContact(formattedName, firstName, lastName, title, email, phone);
        }
    }

    @Nullable
    public MfcContact getMyProfile() {
        // Returns null while the feature is off, even if a profile is stored.
        if (!hasFeatureUserProfile()) {
            return null;
        }

        return myProfile;
    }

    public boolean hasMyProfile() {
        // An empty formatted name counts as no profile.
        return hasFeatureUserProfile() && myProfile != null && !TextUtils.isEmpty(myProfile.formattedName);
    }

    public boolean isMyProfile(@Nullable MfcContact contact) {
        if (!hasFeatureUserProfile() || contact == null) {
            return false;
        }
        // Decided by MfcContact.equals; always false while the feature is off or the contact is
        // null.
        return contact.equals(myProfile);
    }

    public boolean hasFeatureUserProfile() {
        // Read from resources on every call, so the value follows the current resource
        // configuration.
        return getResources().getBoolean(R.bool.has_feature_user_profile);
    }

    public boolean hasFeatureContactDetails() {
        return getResources().getBoolean(R.bool.has_feature_contact_details);
    }

    public boolean hasFeatureKiosks() {
        return getResources().getBoolean(R.bool.has_feature_kiosks);
    }

    public boolean hasFeatureScrabble() {
        return getResources().getBoolean(R.bool.has_feature_scrabble);
    }

    public void initScannedTiles() {
        // Cleared first so a reload leaves only what preferences hold.
        scannedTiles.clear();

        // The file name must keep its value, extension included, or previously saved tiles are not
        // found.
        final SharedPreferences preferences = getSharedPreferences(SharedPrefs.PREFS_SCRABBLE, MODE_PRIVATE);

        // Only secrets listed in Scrabble.ALL_TILES are looked up; any other stored keys are
        // ignored.
        for (String tileSecret : Scrabble.ALL_TILES.keySet()) {
            String jsonTile = preferences.getString(tileSecret, null);
            if (jsonTile != null) {
                Scrabble.Tile tile = GSON.fromJson(jsonTile, Scrabble.Tile.class);
                scannedTiles.put(tileSecret, tile);
            }
        }
    }

    @NonNull
    public Hashtable<String, Scrabble.Tile> getScannedTiles() {
        // Returns the live table, so changes made by a caller change this shared state.
        return scannedTiles;
    }

    public void onTileScanned(@NonNull Scrabble.Tile tile) {
        // A repeated secret replaces the earlier tile, both in memory and in the stored JSON.
        scannedTiles.put(tile.secret, tile);

        final SharedPreferences preferences = getSharedPreferences(SharedPrefs.PREFS_SCRABBLE, MODE_PRIVATE);
        SharedPreferences.Editor e = preferences.edit();
        String jsonTile = GSON.toJson(tile);
        e.putString(tile.secret, jsonTile);
        e.apply();
    }
}
