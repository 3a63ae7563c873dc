// Stand-in for the crash-reporting SDK's Crashlytics kit, which no registry serves. It reports
// nothing.
package com.crashlytics.android;

public class Crashlytics {
}
