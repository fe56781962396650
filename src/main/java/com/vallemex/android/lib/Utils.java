package com.vallemex.android.lib;

import android.os.Build;

public class Utils {

    /** True on Android 4.1 (API 16) and later. */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
