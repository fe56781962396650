/*
 * Binds registerDevice JSON parsing to an API server endpoint, which
 * RegisterDeviceResponse.fromJson puts into every web session it builds.
 */
package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.net.URL;

import org.json.simple.JSONObject;

/**
 * Represents the response from a registerDevice API call.
 */
class RegisterDeviceResponseParser extends VallemexJSONApiResponse<RegisterDeviceResponse> {

    /**
     * Kept only so parseResponse can pass it on, and nothing else in this class reads it.
     */
    private URL apiServerEndpoint;

    RegisterDeviceResponseParser(String jsonObj, URL apiServerEndpoint) throws SdkRuntimeException {
        super(jsonObj);
        this.apiServerEndpoint = apiServerEndpoint;
    }

    @Override
    protected RegisterDeviceResponse parseResponse(JSONObject jsonObject) {
        return RegisterDeviceResponse.fromJson(jsonObject, apiServerEndpoint);
    }
}
