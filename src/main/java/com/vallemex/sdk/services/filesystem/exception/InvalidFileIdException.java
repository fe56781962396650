package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * No file has the given id (status code 03.001).
 */
public class InvalidFileIdException extends SdkRuntimeException {

    public InvalidFileIdException(String message) {
        super(message);
    }
}
