/*
 * Reads the state of one service's OAuth link from an auth API answer, where the service name and
 * status sit at the root of the object beside the status code.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class ServiceOAuthSessionStatusResponse extends
        AuthJSONApiResponse<ServiceOAuthSessionStatus> {

    public ServiceOAuthSessionStatusResponse(String jsonObj)
            throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected ServiceOAuthSessionStatus parseResponse(JSONObject jsonObject) {
        return ServiceOAuthSessionStatus.fromJSON(jsonObject);
    }

    ServiceOAuthSessionStatus getServiceOAuthSessionStatus() {
        return getParsedValue();
    }
}
