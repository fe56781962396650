/*
 * Converts text to and from Base64 through its UTF-8 bytes, using the Android encoder's DEFAULT
 * flags, which wrap encoded output with line breaks.
 */
package com.skt.prod.vallemex.mobile.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

	public static String encode(String txt) throws UnsupportedEncodingException {
		return Base64.encodeToString(txt.getBytes("UTF-8"), Base64.DEFAULT);
	}

	public static String decode(String txt) throws UnsupportedEncodingException {
		return new String(Base64.decode(txt, Base64.DEFAULT), "UTF-8");
	}

}
