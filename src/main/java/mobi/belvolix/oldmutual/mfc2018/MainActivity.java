/*
 * Home screen. When the user-profile feature is on but no profile is stored, it hands off to
 * LoadingActivity; otherwise it shows the drawer, the registered name and email, the point total,
 * the next prize label and the scanned scrabble tiles. Scans arrive through onBarcodeScan, which
 * sorts a code into contact, kiosk, scrabble tile or registration handling. Each accepted scan
 * records itself so that a repeat is refused, then adds points, refreshes the display and shows an
 * alert. Kiosk secrets are kept in a private preferences file, tiles in App's scanned-tile table
 * and contacts in DbAdapter.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.Hashtable;

import mobi.belvolix.oldmutual.mfc2018.data.DbAdapter;
import mobi.belvolix.oldmutual.mfc2018.data.model.MfcContact;

public class MainActivity extends ABaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private TextView tvPoints;
    private TextView lblNextPrize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On this branch no layout is inflated and tvPoints and lblNextPrize stay null, which is
        // why refreshUi is called only in the else branch.
        if (App.getInstance().hasFeatureUserProfile() && !App.getInstance().hasMyProfile()){
            launchAndFinish(LoadingActivity.class);
        } else {
            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            View headerView = navigationView.getHeaderView(0);
            if (headerView != null) {

                if (App.getInstance().hasFeatureUserProfile()) {
                    // Name and email come from the default shared preferences under SharedPrefs
                    // keys; a missing key gives null, which leaves the header field empty.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

                    String registeredEmail = preferences.getString(SharedPrefs.KEY_EMAIL, null);
                    String registeredName = preferences.getString(SharedPrefs.KEY_FORMATTED_NAME, null);

                    TextView tvNavName = headerView.findViewById(R.id.tvNavName);
                    tvNavName.setText(registeredName);
                    TextView tvNavEmail = headerView.findViewById(R.id.tvNavEmail);
                    tvNavEmail.setText(registeredEmail);
                }
            }

            tvPoints = findViewById(R.id.tvTotalPoints);
            lblNextPrize = findViewById(R.id.lblHomeNextPrize);

            refreshUi();
        }
    }

    /**
     * Redraws the point total and prize label and reveals tiles; views are only ever made visible
     * here and never hidden again, so a tile once shown stays shown.
     */
    private void refreshUi(){
        int points = getTotalPoints();
        tvPoints.setText(String.valueOf(points));

        // For example, 160 points gives lbl_prize_level_3; an empty resource string hides the
        // label instead of leaving a blank line.
        String label = getString(Prizes.getPrizeLabelForPoints(points));
        lblNextPrize.setText(label);
        lblNextPrize.setVisibility(TextUtils.isEmpty(label)? View.GONE : View.VISIBLE);

        Hashtable<String, Scrabble.Tile> scannedTiles = App.getInstance().getScannedTiles();

        if( !scannedTiles.isEmpty() ){
            findViewById(R.id.layoutScrabbleTiles).setVisibility(View.VISIBLE);
        }

        for (Scrabble.Tile tile : scannedTiles.values()) {
            findViewById(tile.tileViewId).setVisibility(View.VISIBLE);
        }

        // The spacer appears only once the scanned table holds as many entries as
        // Scrabble.ALL_TILES.
        if( scannedTiles.size() == Scrabble.ALL_TILES.size() ){
            findViewById(R.id.vScrabbleSpace).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_scan) {
            launchScanner();
        } else if (id == R.id.nav_profile) {
            launchUserProfile();
        } else if (id == R.id.nav_contacts) {
            launchContactDetails();
        } else if (id == R.id.nav_prizes) {
            launchPrizes();
        } else if (id == R.id.nav_help) {
            launch(HelpActivity.class);
        } else if (id == R.id.nav_about) {
            launchAbout();
        }

        // The drawer is closed after any item, including ids that match no branch.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void launchUserProfile(){
        if( App.getInstance().hasFeatureUserProfile() ){
            launch(ProfileActivity.class);
        }else{
            // Selecting profile or contacts while its feature is off throws here, and the drawer
            // stays open because closeDrawer is never reached.
            throw new IllegalStateException("User Profile is not supported");
        }
    }

    private void launchContactDetails(){
        if( App.getInstance().hasFeatureContactDetails() ){
            launch(ContactListActivity.class);
        }else{
            throw new IllegalStateException("Contact Details not supported");
        }
    }

    private void launchScanner(){
        launchScanner("Aim the camera at the QR-code.\nTap the screen to focus if required.");
    }

    private void launchPrizes(){
        launch(PrizesActivity.class);
    }

    public void onScanClick(View view) {
        launchScanner();
    }

    public void onPrizesClick(View view) {
        launchPrizes();
    }

    @Override
    protected void onBarcodeScan(@NonNull Barcode barcode){

        super.onBarcodeScan(barcode);

        // Checks run in this order, so isOurCode filters first and a code matching several types
        // takes the earliest branch; a recognised code matching none of them gets no alert.
        if( !QR.isOurCode(barcode) ){
            // Not valid MFC QR-code
            onUnrecognisedCodeScanned();
        } else if( QR.isContactCode(barcode) ){
            // Contact QR-code
            onContactScanned(barcode.contactInfo);
        } else if( QR.isKioskCode(barcode) ){
            // Kiosk QR-code
            onKioskScanned(QR.parseKioskName(barcode.rawValue), QR.parseSecret(barcode.rawValue));
        } else if( QR.isScrabbleCode(barcode) ){
            // Scrabble tile QR-code
            onTileScanned(QR.parseSecret(barcode.rawValue));
        } else if( QR.isRegistrationCode(barcode) ){
            // QR code already scanned during registration
            onBarcodeAlreadyScanned();
        }
    }

    /**
     * A contact scan counts only when the contact-details feature is on and the contact is not the
     * user's own profile.
     */
    private void onContactScanned(@NonNull Barcode.ContactInfo barcodeContact){

        if( !App.getInstance().hasFeatureContactDetails() ){
            onUnrecognisedCodeScanned();
        }else {
            MfcContact scannedContact = new MfcContact(barcodeContact);

            if( App.getInstance().isMyProfile(scannedContact) ){
                onMyProfileAlreadyScanned();
            }else {
                String name = scannedContact.formattedName;
                String title = scannedContact.title;
                String email = scannedContact.email;
                String phone = scannedContact.phone;

                MfcContact dbContact = DbAdapter.getInstance().getContact(scannedContact.formattedName);
                // The stored record is looked up by formatted name; the scan is a repeat only when
                // MfcContact.equals matches it, otherwise the contact is written and the contact
                // points are added.
                if (scannedContact.equals(dbContact)) {
                    onContactAlreadyScanned(scannedContact);
                } else {
                    DbAdapter.getInstance().putContact(scannedContact);
                    addScannedPoints(QR.POINTS_CONTACT);
                    refreshUi();

                    // The alert lists the name, then title, phone and email each on its own line
                    // when present, then the success text with the points; with only a name and an
                    // email it reads name, email, success text.
                    StringBuilder sb = new StringBuilder();
                    sb.append(name).append("\n");
                    if (title != null) {
                        sb.append(title).append("\n");
                    }
                    if (phone != null) {
                        sb.append(phone).append("\n");
                    }
                    if (email != null) {
                        sb.append(email).append("\n");
                    }
                    sb.append(getString(R.string.alert_scan_success_profile, QR.POINTS_CONTACT));
                    alert(R.string.alert_title_scan_success_profile, sb.toString());
                }
            }
        }
    }

    private void onKioskScanned(@Nullable String kiosk, @Nullable String secret){
        if(!App.getInstance().hasFeatureKiosks()) {
            onUnrecognisedCodeScanned();
        }else if( secret == null ){
            // invalid_kiosk
            onUnrecognisedCodeScanned();
        }else if( isKioskScanned(secret) ) {
            // kiosk_already_used
            onBarcodeAlreadyScanned();
        }else {
            // The secret is marked before points are added, so a second scan of the same kiosk
            // reaches isKioskScanned and is refused.
            setKioskScanned(secret);
            addScannedPoints(QR.POINTS_KIOSK);
            refreshUi();

            // An empty or null kiosk name drops both the name and its blank line, leaving only the
            // success text.
            String message = (TextUtils.isEmpty(kiosk) ? "" : kiosk + "\n\n")
                    + getString(R.string.alert_scan_success_kiosk, QR.POINTS_KIOSK);
            alert(R.string.alert_title_scan_success_kiosk, message);
        }
    }

    private void onTileScanned(@Nullable String secret){
        if(!App.getInstance().hasFeatureScrabble()) {
            onUnrecognisedCodeScanned();
        }else if( secret == null ){
            // invalid_scrabble_tile
            onUnrecognisedCodeScanned();
        }else if( isTileScanned(secret) ) {
            // scrabble_tile_used
            onBarcodeAlreadyScanned();
        }else{
            // A secret that is not a key of ALL_TILES gives null, and the scan then adds no points
            // and shows no alert.
            Scrabble.Tile tile = Scrabble.ALL_TILES.get(secret);
            if( tile != null ) {
                // Recording the tile before refreshUi lets the redraw reveal it.
                App.getInstance().onTileScanned(tile);
                addScannedPoints(tile.score);
                refreshUi();

                String message = getString(R.string.alert_scan_success_scrabble, tile.letter);
                String title = getString(R.string.alert_title_scan_success_scrabble);
                alert(title, message, tile.tileResId);
            }
        }
    }

    private void onUnrecognisedCodeScanned(){
        // not_mfc_barcode_type
        alert(R.string.alert_title_scan_error_unrecognised, R.string.alert_scan_error_unrecognised);
    }

    private void onMyProfileAlreadyScanned(){
        // mfc_profile_used
        alert(R.string.alert_title_scan_error_used, R.string.alert_scan_error_used);
    }

    private void onContactAlreadyScanned(MfcContact contact){
        // contact_already_used
        alert(R.string.alert_title_scan_error_used, R.string.alert_scan_error_used);
    }

    private void onBarcodeAlreadyScanned(){
        // qr_scrabble_already_used, kiosk_already_used, registration_code_already_used
        alert(R.string.alert_title_scan_error_used, R.string.alert_scan_error_used);
    }

    /**
     * Each kiosk secret is its own boolean key in the private PREFS_KIOSK file; a secret never
     * seen reads false.
     */
    private boolean isKioskScanned(@NonNull String secret){
        SharedPreferences preferences = getSharedPreferences(SharedPrefs.PREFS_KIOSK, Context.MODE_PRIVATE);
        return preferences.getBoolean(secret, false);
    }

    private void setKioskScanned(@NonNull String secret){
        SharedPreferences preferences = getSharedPreferences(SharedPrefs.PREFS_KIOSK, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(secret, true);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so an immediate rescan already reads true.
        e.apply();
    }

    private boolean isTileScanned(@NonNull String secret){
        // A tile counts as scanned when App's scanned-tile table has an entry under its secret.
        return App.getInstance().getScannedTiles().get(secret) != null;
    }
}
