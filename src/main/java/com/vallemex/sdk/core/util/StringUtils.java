/*
 * Small string helpers: an emptiness test that treats null as empty, and byte decoding that
 * rethrows an unknown charset name as EncodingException.
 */
package com.vallemex.sdk.core.util;

import com.vallemex.sdk.core.exception.EncodingException;

import java.io.UnsupportedEncodingException;

/**
 * Contains utility methods for strings.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        // Null is tested first, so length() is never called on null.
        return value == null || value.length() == 0;
    }

    /**
     * Decodes the bytes in the given charset.
     */
    public static String bytesToString(byte[] bytes, String charset) throws EncodingException {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException(charset, e);
        }
    }
}
