package com.vallemex.sdk.core.exception;

/**
 * The request's parameters were refused, by the SDK itself or by the server (status code 01.002).
 */
public class BadParametersException extends SdkRuntimeException {

    public BadParametersException(String message) {
        super(message);
    }
}
