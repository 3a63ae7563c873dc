/*
 * Final registration screen. When the user-profile feature is on, it needs a contact profile
 * passed in the intent, and it shows that profile with a QR code built from it on a background
 * thread. HTML links in the terms label are turned into in-app launches. After creation it shows a
 * success alert for the step just finished. Tapping complete registration needs the terms box
 * ticked; it then saves the profile if there is one, unlocks the app, adds the registration points
 * and opens the main screen with a cleared task.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;

import net.glxn.qrgen.android.QRCode;

public class FirstTimeTermsActivity extends ABaseActivity {

    /**
     * Intent key under which the caller passes the scanned Barcode.ContactInfo parcel.
     */
    public static final String EXTRA_CONTACT_INFO = "EXTRA_CONTACT_INFO";

    private CheckBox chkTerms;
    private ImageView ivQR;

    /**
     * Assigned only when the user-profile feature is on; stays null otherwise.
     */
    @Nullable
    private Barcode.ContactInfo profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if( App.getInstance().hasFeatureUserProfile() ){
            profile = getIntent().getParcelableExtra(EXTRA_CONTACT_INFO);
            // Returning straight after finish() skips the layout, so later code that reads
            // profile.name never sees a missing name.
            if( profile == null || profile.name == null || profile.name.formattedName == null ){
                finish();
                return;
            }
        }

        setContentViewWithFooter(R.layout.activity_first_time_terms, R.layout.frame_footer_preregistration);

        chkTerms = findViewById(R.id.chkTermsAndConditions);

        TextView lblTerms = findViewById(R.id.lblTermsAndConditions);
        lblTerms.setLinksClickable(true);
        lblTerms.setMovementMethod(LinkMovementMethod.getInstance());
        String terms = "Yes, I want to play";
        // The plain text has no anchor tags, so Html.fromHtml yields no URLSpans and no span is
        // replaced; a link becomes clickable only once the string contains an anchor.
        setTextViewHTML(lblTerms, terms);

        if( App.getInstance().hasFeatureUserProfile() ) {
            if (profile != null) {
                final String formattedName = profile.name.formattedName;
                final String firstName = profile.name.first;
                final String lastName = profile.name.last;
                final String title = profile.title;
                // Only the first email and first phone are shown and encoded; an absent or empty
                // array gives null.
                final String email = profile.emails != null && profile.emails.length > 0 ? profile.emails[0].address : null;
                final String phone = profile.phones != null && profile.phones.length > 0 ? profile.phones[0].number : null;
                ((TextView) findViewById(R.id.tvName)).setText(formattedName);
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
                ((TextView) findViewById(R.id.tvEmail)).setText(email);
                ((TextView) findViewById(R.id.tvPhone)).setText(phone);

                ivQR = findViewById(R.id.ivQR);
                initQR(formattedName, firstName, lastName, title, email, phone);
            }
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The contact points fill the format argument of the step-2 message.
        if( App.getInstance().hasFeatureUserProfile() ){
            alert(R.string.alert_title_success_step_2, getString(R.string.alert_success_step_2, QR.POINTS_CONTACT));
        }else{
            alert(R.string.alert_title_success_step_1, R.string.alert_success_step_1);
        }
    }

    private void initQR(@Nullable final String formattedName, @Nullable final String firstName, @Nullable final String lastName, @Nullable final String title, @Nullable final String email, @Nullable final String phone) {

        // The QR bitmap is built off the main thread, and the image is set through ivQR.post
        // because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                final Bitmap qr = QRCode.from(QR.generateContact(formattedName, firstName, lastName, title, email, phone)).bitmap();

                ivQR.post(new Runnable() {
                    @Override
                    public void run() {
                        ivQR.setImageBitmap(qr);
                    }
                });
            }
        }).start();
    }

    public void onCompleteRegistrationClick(View view) {

        // Nothing is saved or awarded until the terms box is ticked; otherwise the alert is the
        // only effect.
        if( !chkTerms.isChecked() ) {
            alert("Please confirm that you have accepted the Terms & Conditions before completing registration.");
        }else{
            App app = App.getInstance();
            // With the feature on, onCreate has already finished the activity for a null profile,
            // so here the profile is stored and then initMyProfile is called.
            if( app.hasFeatureUserProfile() && profile != null) {
                app.saveMyProfile(profile);
                app.initMyProfile();
            }
            app.saveUnlocked();
            // initTotalPoints runs before addScannedPoints adds the registration bonus, and the
            // main screen is launched only after all state is written.
            initTotalPoints();
            addScannedPoints(QR.POINTS_REGISTRATION);
            launchMainActivityClearTask();
        }
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags, so a tap opens
     * TermsAndConditionsActivity instead of following the URL. Start, end and flags are read
     * before removeSpan, since a removed span no longer has a position.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // for now we are only handling one link so forget the extra fun
                launch(TermsAndConditionsActivity.class);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Html.fromHtml turns each anchor into a URLSpan; every one found across the whole text is
        // swapped by makeLinkClickable before the text is set.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
