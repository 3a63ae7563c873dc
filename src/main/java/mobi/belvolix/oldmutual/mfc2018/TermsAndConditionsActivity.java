package mobi.belvolix.oldmutual.mfc2018;

import android.os.Bundle;

/**
 * A static screen. The terms come from the activity_terms_and_conditions layout.
 */
public class TermsAndConditionsActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_and_conditions);
    }
}
