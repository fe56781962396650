package com.vallemex.sdk.core.util;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Contains utility methods for dealing with Urls.
 */
public class UrlUtils {

    /**
     * Parses url.
     */
    public static URL toURL(String url) throws SdkRuntimeException {
        try {
            // The message includes the rejected url, and the original exception is kept as the
            // cause.
            return new URL(url);
        } catch (MalformedURLException e) {
            // Wrap the MalformedURLException in our own SdkRuntimeException
            throw new SdkRuntimeException("Malformed URL: " + url, e);
        }
    }
}
