package com.vallemex.sdk.core.exception;

/**
 * The server refused a request that was sent too often (status code 01.003).
 */
public class RequestRateExceededException extends SdkRuntimeException {

    public RequestRateExceededException(String message) {
        super(message);
    }
}
