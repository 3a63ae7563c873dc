/*
 * Holds the shared-preference keys for points, unlock state and the user's contact fields, along
 * with two separate preference file names.
 */
package mobi.belvolix.oldmutual.mfc2018;

public class SharedPrefs {

  /**
   * Each key string equals its constant name; changing a string would lose access to values
   * already saved under the old key.
   */
  public static final String KEY_TOTAL_POINTS = "KEY_TOTAL_POINTS";
  public static final String KEY_APP_UNLOCKED = "KEY_APP_UNLOCKED";
  public static final String KEY_FORMATTED_NAME = "KEY_FORMATTED_NAME";
  public static final String KEY_FIRST_NAME = "KEY_FIRST_NAME";
  public static final String KEY_LAST_NAME = "KEY_LAST_NAME";
  public static final String KEY_TITLE = "KEY_TITLE";
  public static final String KEY_EMAIL = "KEY_EMAIL";
  public static final String KEY_PHONE = "KEY_PHONE";

  public static final String PREFS_KIOSK = "kiosk_preferences.xml";
  public static final String PREFS_SCRABBLE = "scrabble_preferences.xml";

}
