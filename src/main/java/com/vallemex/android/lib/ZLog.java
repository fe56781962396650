package com.vallemex.android.lib;

import android.util.Log;

import com.vallemex.android.lib.consts.Constants;

/**
 * Writes to android.util.Log under the application's package name. Errors are always written,
 * info lines only in a debug build.
 */
public class ZLog {

    public static void e(String msg) {
        Log.e(Constants.getInstance().getPackageName(), msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(Constants.getInstance().getPackageName(), msg, tr);
    }

    public static void i(String msg) {
        if (Constants.getInstance().isDebug()) {
            Log.i(Constants.getInstance().getPackageName(), msg);
        }
    }
}
