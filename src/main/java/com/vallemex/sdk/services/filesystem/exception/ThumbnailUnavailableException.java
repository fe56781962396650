package com.vallemex.sdk.services.filesystem.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * No thumbnail can be made for the file (status code 03.005).
 */
public class ThumbnailUnavailableException extends SdkRuntimeException {

    public ThumbnailUnavailableException(String message) {
        super(message);
    }
}
