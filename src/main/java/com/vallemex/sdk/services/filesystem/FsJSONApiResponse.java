package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

/**
 * All file system JSON API responses extend this class, so that the file system's status codes
 * are turned into its exceptions.
 */
abstract class FsJSONApiResponse<T> extends VallemexJSONApiResponse<T> {
    private static StatusCodeTranslator statusCodeTranslator = new FsStatusCodeTranslator();

    FsJSONApiResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected StatusCodeTranslator getStatusCodeTranslator() {
        return statusCodeTranslator;
    }
}
