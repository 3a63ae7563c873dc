package mobi.belvolix.oldmutual.mfc2018;

import android.os.Bundle;

/**
 * A static screen. All help content comes from the activity_help layout.
 */
public class HelpActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
    }
}
