/*
 * Maps cloud service names to drawable resource IDs through two static tables, serviceMap for
 * service icons and gnbMap for gnb icons. Each lookup treats a null or empty name as the "default"
 * key, lower-cases other names and falls back to the "default" entry for unknown ones, so a table
 * ID always comes back.
 */
package com.skt.prod.vallemex.mobile.util;

import android.text.TextUtils;

import com.skt.prod.vallemex.mobile.R;

import java.util.HashMap;

public class CloudViewUtil {

	/**
	 * Present in both tables, so the fallback lookup never unboxes null.
	 */
	static String defaultKey = "default";

	static HashMap<String, Integer> serviceMap = new HashMap<String, Integer>();
	static {

		serviceMap.put("mystorage", R.drawable.gnb_service_default);
		serviceMap.put("tcloud", R.drawable.ic_setting_tcloud);
		serviceMap.put("boxnet", R.drawable.ic_setting_box);
		serviceMap.put("dropbox", R.drawable.ic_setting_dropbox);
		serviceMap.put("evernote", R.drawable.ic_setting_evernote);
		serviceMap.put("facebook", R.drawable.ic_setting_facebook);
		serviceMap.put("flickr", R.drawable.ic_setting_flicker);
		serviceMap.put("google", R.drawable.ic_setting_gdrive);
		serviceMap.put("instagram", R.drawable.ic_setting_instagram);
		serviceMap.put("picasaweb", R.drawable.ic_setting_picasa);
		serviceMap.put("photobucket", R.drawable.ic_setting_photobucket);
		serviceMap.put("sugarsync", R.drawable.ic_setting_sugarsync);
		serviceMap.put("skydrive", R.drawable.ic_setting_sdrive);
		serviceMap.put("recood", R.drawable.ic_setting_record);
		serviceMap.put("4shared", R.drawable.ic_setting_fourshared);
		// The default service icon is the same drawable as mystorage.
		serviceMap.put("default", R.drawable.gnb_service_default);

	}

	public static int getGnbIconID(String serviceName) {
		int id;
		if (TextUtils.isEmpty(serviceName)) {
			id = gnbMap.get(defaultKey);
		} else {
			serviceName = serviceName.toLowerCase();
			// e.g. "DropBox" becomes "dropbox" and finds its icon, while "xyz" is absent and gets
			// the timeline default.
			id = gnbMap.containsKey(serviceName) ? gnbMap.get(serviceName)
					: gnbMap.get(defaultKey);
		}
		return id;
	}

	/**
	 * Declared after getGnbIconID but filled by its static block when the class initialises,
	 * before any static method can run.
	 */
	static HashMap<String, Integer> gnbMap = new HashMap<String, Integer>();
	static {
		gnbMap.put("mystorage", R.drawable.gnb_service_mycloud);
		gnbMap.put("boxnet", R.drawable.gnb_service_box);
		gnbMap.put("dropbox", R.drawable.gnb_service_dropbox);
		gnbMap.put("evernote", R.drawable.gnb_service_evernote);
		gnbMap.put("facebook", R.drawable.gnb_service_facebook);
		gnbMap.put("flickr", R.drawable.gnb_service_flickr);
		gnbMap.put("google", R.drawable.gnb_service_google);
		gnbMap.put("instagram", R.drawable.gnb_service_instagram);
		gnbMap.put("picasaweb", R.drawable.gnb_service_picasa);
		gnbMap.put("photobucket", R.drawable.gnb_service_photobucket);
		gnbMap.put("recood", R.drawable.gnb_service_recood);
		gnbMap.put("sugarsync", R.drawable.gnb_service_sugarsync);
		gnbMap.put("skydrive", R.drawable.gnb_service_skydrive);
		gnbMap.put("tcloud", R.drawable.gnb_service_tcloud);
		gnbMap.put("4shared", R.drawable.gnb_service_fourshared);
		// "all" exists only in this table; getServiceIconID maps it to the default service icon.
		gnbMap.put("all", R.drawable.gnb_service_allcloud);
		gnbMap.put("default", R.drawable.gnb_service_timeline);
	}

	public static int getServiceIconID(String serviceName) {
		int id;
		if (TextUtils.isEmpty(serviceName)) {
			id = serviceMap.get(defaultKey);
		} else {
			serviceName = serviceName.toLowerCase();
			id = serviceMap.containsKey(serviceName) ? serviceMap
					.get(serviceName) : serviceMap.get(defaultKey);
		}
		return id;
	}
}
