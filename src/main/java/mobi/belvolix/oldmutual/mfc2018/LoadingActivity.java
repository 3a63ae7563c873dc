package mobi.belvolix.oldmutual.mfc2018;

import android.os.Bundle;

/**
 * Launcher. A user who has completed registration goes on to home; anyone else starts
 * registration.
 */
public class LoadingActivity extends ABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (App.getInstance().isUnlocked()) {
            launchAndFinish(MainActivity.class);
        } else {
            launchAndFinish(FirstTimeRegisterActivity.class);
        }
    }
}
