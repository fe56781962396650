package com.vallemex.sdk.core.exception;

/**
 * An HTTP status of 400 or above whose body is not a Vallemex response.
 */
public class HttpException extends SdkRuntimeException {

    public HttpException(int statusCode, String responseBody) {
        super("HTTP " + statusCode + ": " + responseBody);
    }
}
