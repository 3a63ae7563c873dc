// Stand-in for the lib.debug helper that the first commit imports but does not hold: it writes
// to android.util.Log.
package lib.debug;

import android.util.Log;

public class Dbug {

    private static final String TAG = "Dbug";

    public static void log(String message) {
        logWithTag(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
