// Stand-in for the crash-reporting SDK's Fabric entry point, which no registry serves. A crash
// service is not rebuilt: with() starts nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
