package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * The storage has no room left (status codes 03.004, 10.001, 10.002).
 */
public class OutOfStorageSpaceException extends SdkRuntimeException {

    public OutOfStorageSpaceException(String message) {
        super(message);
    }
}
