package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * The file's type does not allow the operation (status code 03.003).
 */
public class InvalidFileTypeException extends SdkRuntimeException {

    public InvalidFileTypeException(String message) {
        super(message);
    }
}
