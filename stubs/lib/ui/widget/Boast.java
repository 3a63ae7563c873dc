// Stand-in for the lib.ui.widget helper that the first commit imports but does not hold: it shows
// a Toast.
package lib.ui.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class Boast {

    public static void showText(Context context, @StringRes int textResId) {
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show();
    }
}
