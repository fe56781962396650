/*
 * Parses an OAuth open reply into a ServiceOAuthSession through its fromJSON factory, with error
 * codes handled by the auth translator.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class ServiceOAuthSessionResponse extends
        AuthJSONApiResponse<ServiceOAuthSession> {

    public ServiceOAuthSessionResponse(String jsonObj)
            throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected ServiceOAuthSession parseResponse(JSONObject jsonObject) {
        return ServiceOAuthSession.fromJSON(jsonObject);
    }

}
