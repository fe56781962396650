package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

/**
 * Uses a StatusCodeTranslator that understands the
 * error codes returned by the auth service.
 */
abstract class AuthJSONApiResponse<T> extends VallemexJSONApiResponse<T> {
    private static StatusCodeTranslator statusCodeTranslator = new AuthStatusCodeTranslator();

    public AuthJSONApiResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected StatusCodeTranslator getStatusCodeTranslator() {
        return statusCodeTranslator;
    }
}
