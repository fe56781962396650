package com.vallemex.sdk.core.exception;

/**
 * A character encoding that the platform does not support.
 */
public class EncodingException extends SdkRuntimeException {

    public EncodingException(String encoding, Throwable cause) {
        super("Unsupported encoding: " + encoding, cause);
    }
}
