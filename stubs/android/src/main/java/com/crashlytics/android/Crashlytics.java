/*
 * Stand-in for Crashlytics (a crash-reporting service; not served by any registry and not rebuilt).
 * start(Context) is the one member the app calls; it does nothing, so no crash report leaves the device.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
        // no-op: there is no crash-reporting service to start
    }
}
