/*
 * Maps filesystem service error codes to specific SDK exceptions that carry the server message,
 * overriding the base translator. Codes are grouped by prefix: "03." codes select one of five
 * exceptions, and "10.001" and "10.002" both map to out-of-storage. Every other code falls through
 * to the base class, including unknown codes inside either group.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.services.filesystem.exception.InvalidFileIdException;
import com.vallemex.sdk.services.filesystem.exception.InvalidFileTypeException;
import com.vallemex.sdk.services.filesystem.exception.OutOfStorageSpaceException;
import com.vallemex.sdk.services.filesystem.exception.ServiceUnauthenticatedException;
import com.vallemex.sdk.services.filesystem.exception.ThumbnailUnavailableException;

/**
 * Translates server status codes to specific exceptions
 */
@SuppressWarnings("WeakerAccess")
class FsStatusCodeTranslator extends StatusCodeTranslator {


    @Override
    protected SdkRuntimeException translateStatusCode(String errorCode, String message) {
        // errorCode must be non-null, since startsWith is called on it directly and null would
        // throw NullPointerException.
        if (errorCode.startsWith("03.")) {
            if ("03.001".equals(errorCode)) {
                return new InvalidFileIdException(message);
            } else if ("03.002".equals(errorCode)) {
                return new ServiceUnauthenticatedException(message);
            } else if ("03.003".equals(errorCode)) {
                return new InvalidFileTypeException(message);
            } else if ("03.004".equals(errorCode)) {
                return new OutOfStorageSpaceException(message);
            } else if ("03.005".equals(errorCode)) {
                return new ThumbnailUnavailableException(message);
            }
        } else if (errorCode.startsWith("10.")) {
            // Both known codes in this group give the same exception as 03.004.
            if ("10.001".equals(errorCode)) {
                return new OutOfStorageSpaceException(message);
            } else if ("10.002".equals(errorCode)) {
                return new OutOfStorageSpaceException(message);
            }

        }
        // Reached for any unmatched code; for example, "03.099" passes the prefix test but no
        // equals test, so the base class decides.
        return super.translateStatusCode(errorCode, message);
    }
}
