package com.vallemex.sdk.core.exception;

/**
 * Root of every error the SDK raises. Unchecked, so it passes through the service methods.
 */
public class SdkRuntimeException extends RuntimeException {

    public SdkRuntimeException(String message) {
        super(message);
    }

    public SdkRuntimeException(Throwable cause) {
        super(cause);
    }

    public SdkRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
