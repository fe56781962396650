/*
 * Supplies fixed app-wide values such as names, sizes, durations and preference keys, plus values
 * read at call time: the API endpoint, the MAC text and the formatted refresh time.
 */
package com.skt.prod.vallemex.mobile.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.orhanobut.logger.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

public class Constants {

	public static String appName() {
		return "Cloud drive";
	}

	public static String packageName() {
		return "com.skt.prod.vallemex.mobile";
	}

	public static String mac() {
		// Lower-cases whatever NetworkUtil reports for the eth0 interface, using the device
		// locale.
		return NetworkUtil.macAddress("eth0").toLowerCase(Locale.getDefault());
	}

	public static URL apiEndPoint(Context ctx) throws MalformedURLException {
		// Reads the api-server preference with a built-in fallback address; a value that is not a
		// valid URL makes this throw MalformedURLException.
		return new URL(PrefsUtil.get(ctx, "api-server", "https://api.example"));
	}

	public static String getVersionName() {
		try {
			return "1.2.0";
		} catch (Exception e) {
			Logger.e(e, "error");
		}
		return "1.0.0";
	}

	public static String userAgent() {
		return "SKT-MOBILE";
	}

	public static int max() {
		return 2000;
	}

	public static int maxImageSize() {
		return 1440;
	}

	public static int thumbnailSize() {
		return 360;
	}

	public static int cacheDuration() {
		// 2 × 60 × 1000 = 120000 milliseconds, two minutes.
		return 2 * 60 * 1000;
	}

	public static int refreshDuration() {
		return 5000;
	}

	public static String refreshLabel(final Context ctx) {
		// Without a context the label falls back to Date.toString; with one it is the current date
		// and time, abbreviated in the device's format.
		if (ctx == null) {
			return new Date().toString();
		}

		return DateUtils.formatDateTime(ctx, System.currentTimeMillis(),
				DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME);
	}

	public static final String KEY_PASSCODE_LOCK = "mobile_passcode_lock";
	public static final String KEY_PASSCODE_LOCK_VALUE = "mobile_passcode_value";
	public static final String KEY_PASSCODE_KEY = "mobile_passcode_key";
	public static final String KEY_NETWORK_OPTION_KEY = "mobile_network_key";

}
