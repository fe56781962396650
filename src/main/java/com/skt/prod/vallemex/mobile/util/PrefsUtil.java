/*
 * Reads, writes and removes string values in one private SharedPreferences file named after the
 * application package. Context overloads open that file through getSharedPreference, while the
 * SharedPreferences overloads work on a file the caller already holds. Writes and removals use
 * commit, so they finish before returning and report success as a boolean.
 */
package com.skt.prod.vallemex.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.skt.prod.vallemex.mobile.SktMobileApplication;

/**
 * PrefsUtil class.
 *
 */
public class PrefsUtil {

    static final String PREFERENCES_NAME = SktMobileApplication.PACKAGE_NAME;

    // Preferences.
    public static SharedPreferences getSharedPreference(Context context) {
        // MODE_PRIVATE limits the file to this application's user id.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Add a preference
     *
     * @param context
     * @param key
     * @param val
     */
    public static boolean add(Context context, String key, String val) {
        boolean retValue = false;

        // An empty key or value is rejected with false, so an empty string can never be stored
        // this way; clearing a key needs remove.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
            return retValue;
        }

        SharedPreferences preference = PrefsUtil.getSharedPreference(context);
        if (preference == null) {
            return retValue;
        }
        retValue = preference.edit().putString(key, val).commit();

        return retValue;
    }

    public static boolean add(SharedPreferences prefs, String key, String val) {
        boolean retValue = false;

        if (prefs == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
            return retValue;
        }
        retValue = prefs.edit().putString(key, val).commit();

        return retValue;
    }

    public static String get(SharedPreferences prefs, String key) {
        String retValue = "";

        if (prefs == null || TextUtils.isEmpty(key)) {
            return retValue;
        }

        // A missing key, a null prefs and an empty key all read as "".
        return prefs.getString(key, "");
    }

    /**
     * Retrieve a preference
     *
     * @param context
     * @param key
     */
    public static String get(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }

        // A null context or empty key returns "" before the file is opened; a key that was never
        // written also reads as "".
        return PrefsUtil.getSharedPreference(context).getString(key, "");
    }

    public static String get(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            // A null context or empty key returns "", not defaultValue.
            return "";
        }
        return PrefsUtil.getSharedPreference(context).getString(key, defaultValue);
    }

    public static boolean remove(SharedPreferences prefs, String key) {
        boolean retValue = false;

        if (prefs == null || TextUtils.isEmpty(key)) {
            return retValue;
        }

        // commit returns false if the write to storage fails; removing a key that is absent is not
        // an error.
        return prefs.edit().remove(key).commit();
    }

    /**
     * Remove a preference
     *
     * @param context
     * @param key
     */
    public static boolean remove(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }

        return PrefsUtil.getSharedPreference(context).edit().remove(key).commit();
    }
}
