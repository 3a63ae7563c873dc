/*
 * Shows the fixed prize layout and reads no points or app state.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.os.Bundle;

public class PrizesActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prizes);
    }
}
