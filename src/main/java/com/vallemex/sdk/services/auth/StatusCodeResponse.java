package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

/**
 * An answer that carries nothing but its status code.
 */
class StatusCodeResponse extends AuthJSONApiResponse<Object> {

    StatusCodeResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected Object parseResponse(JSONObject jsonObject) {
        return null;
    }
}
