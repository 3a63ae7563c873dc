package mobi.belvolix.oldmutual.mfc2018;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.developers.scanandwin.crackthecode";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10001;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from build type: release
  public static final boolean CRASHLYTICS = true;
}
