/*
 * Maps a service id to a drawable resource id: an empty id or one starting with the "d" prefix
 * gets R.drawable.icon_mobile, and every other id gets 0.
 */
package com.skt.prod.vallemex.mobile.util;

import android.text.TextUtils;

import com.skt.prod.vallemex.mobile.R;

/**
 * IconForService class.
 *
 */
public class IconForService {

    static final String DROPBOX_PREFIX = "d";
    static final String MYSTORAGE_PREFIX = "m";
    static final String PICASAWEB_PREFIX = "w";
    static final String GOOGLE_PREFIX = "x";
    static final String SKYDRIVE_PREFIX = "k";

    public static int icon(String strServiceId) {

        int icon = 0;
        if (TextUtils.isEmpty(strServiceId) || strServiceId.startsWith(DROPBOX_PREFIX)) {
            icon = R.drawable.icon_mobile;
        }

        return icon;
    }
}
