/*
 * Turns an auth API answer into a login token taken from its root "token" field; without that
 * field the token holds null.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class TokenResponse extends AuthJSONApiResponse<VallemexLoginToken> {

    TokenResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected VallemexLoginToken parseResponse(JSONObject jsonObject) {
        return new VallemexLoginToken((String) jsonObject.get("token"));
    }
}
