package com.skt.prod.vallemex.mobile.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a string's UTF-8 bytes as 40 lower-case hex digits; names cache files and keeps the
 * web login key.
 */
public class SHA1Hash {

    public static String hash(String value) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(Charset.forName("UTF-8")));
        return MD5Hash.toHex(digest);
    }
}
