/*
 * Shows one network-error banner on the activity: queued banners are cancelled first, then
 * custom_message_top is inflated and shown; failures, a null activity included, are only logged.
 */
package com.skt.prod.vallemex.mobile.util;

import android.app.Activity;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class CroutonHandler {
	public static void showNetworkError(Activity activity) {
		try {
			Crouton.cancelAllCroutons();
			View view = activity.getLayoutInflater().inflate(
					R.layout.custom_message_top, null);
			Crouton.make(activity, view).show();
		} catch (Exception e) {
			Logger.e(e, "error");
		}
	}
}
