package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * The cloud service of the file is not linked or its login expired (status code 03.002).
 */
public class ServiceUnauthenticatedException extends SdkRuntimeException {

    public ServiceUnauthenticatedException(String message) {
        super(message);
    }
}
