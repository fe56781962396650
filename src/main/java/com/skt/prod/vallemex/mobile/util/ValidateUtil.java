package com.skt.prod.vallemex.mobile.util;

import android.text.TextUtils;

public class ValidateUtil {

    /** Characters that a file system or the cloud services refuse in a name. */
    static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";

    static final int MAX_FILE_NAME_LENGTH = 255;

    /**
     * A whole file name, extension included: not blank, at most 255 characters, no control
     * character and none of \ / : * ? " < > |, and not only dots.
     */
    public static boolean isValidFileName(String name) {
        if (name == null || TextUtils.isEmpty(name.trim()) || name.length() > MAX_FILE_NAME_LENGTH) {
            return false;
        }
        if (name.replace(".", "").isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isISOControl(c) || INVALID_FILE_NAME_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
