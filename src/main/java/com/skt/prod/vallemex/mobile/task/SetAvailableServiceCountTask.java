/*
 * Fetches the third-party services available to the current session and counts those with a
 * non-empty name other than "MyStorage". The count is shown in the Preference summary and also
 * kept in a public static field that every instance shares.
 */
package com.skt.prod.vallemex.mobile.task;

import android.preference.Preference;
import android.text.Html;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.vallemex.android.lib.asynctask.LAsyncTask;
import com.vallemex.sdk.services.filesystem.FileSystemService;
import com.vallemex.sdk.services.filesystem.ThirdPartyService;

import java.util.List;

public class SetAvailableServiceCountTask extends LAsyncTask<String, Integer, List<ThirdPartyService>> {

	private Preference pref;
	public static int count;
	public SetAvailableServiceCountTask(Preference pref) {
		this.pref = pref;
	}
	@Override
	protected List<ThirdPartyService> doInBackground(String... params) {
		List<ThirdPartyService> list = null;
		try {
			FileSystemService zfs = new FileSystemService(SktMobileApplication.getInstance().getCurrentUserSession());
			list = zfs.getAvailableServices();
		} catch (Exception e) {
			Logger.e(e, "error");
		}
		return list;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(List<ThirdPartyService> services) {
		if (services != null) {
			try {
				// The count is reset only when a list arrived. A failed fetch returns null and
				// leaves the previous count untouched.
				count = 0; 
				for (ThirdPartyService vo : services) {
					// For example, services named "MyStorage", "", "A" and "B" give a count of 2.
					if (!TextUtils.isEmpty(vo.getName()) && !"MyStorage".equals(vo.getName())) {
						count++;
					}
				}
				if (pref != null) {
					// Html.fromHtml wraps the count in a coloured FONT tag ahead of the plain
					// text. This uses the deprecated single-argument form, hence the suppression
					// above.
					pref.setSummary(Html.fromHtml("<FONT color=#FB651C>"+count+"</FONT>"+" 개의 클라우드 사용 중"));					
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			}			
		}
	}	
}
