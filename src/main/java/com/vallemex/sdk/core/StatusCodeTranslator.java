package com.vallemex.sdk.core;

import com.vallemex.sdk.core.exception.BadParametersException;
import com.vallemex.sdk.core.exception.RequestRateExceededException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Turns the status code of a server response into an exception. Services with codes of their own
 * extend it.
 */
public class StatusCodeTranslator {
    private static final String SUCCESS = "00.000";

    public StatusCodeTranslator() {
    }

    public boolean isError(String statusCode) {
        return !SUCCESS.equals(statusCode);
    }

    protected SdkRuntimeException translateStatusCode(String errorCode, String detailedMessage) {
        if ("01.002".equals(errorCode)) {
            return new BadParametersException(detailedMessage);
        } else if ("01.003".equals(errorCode)) {
            return new RequestRateExceededException(detailedMessage);
        }
        return new SdkRuntimeException(errorCode + ": " + detailedMessage);
    }

    /**
     * Throws the translated exception when the status code is an error.
     */
    public void throwIfError(String statusCode, String detailedMessage) throws SdkRuntimeException {
        if (isError(statusCode)) {
            throw translateStatusCode(statusCode, detailedMessage);
        }
    }
}
