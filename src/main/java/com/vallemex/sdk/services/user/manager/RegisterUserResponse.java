/*
 * Turns a registerUser JSON reply into a web session by reading the session id and the user object
 * from the root and joining them with the API endpoint given at construction.
 */
package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.User;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.net.URL;

import org.json.simple.JSONObject;

/**
 * Represents the response from a registerUser API call.
 */
class RegisterUserResponse extends VallemexJSONApiResponse<WebSession> {
    private URL apiServerEndpoint;
    RegisterUserResponse(String jsonObj, URL apiServerEndpoint) throws SdkRuntimeException {
        super(jsonObj);
        this.apiServerEndpoint = apiServerEndpoint;
    }

    @Override
    protected WebSession parseResponse(JSONObject jsonObject) {
        // Both the session and the user objects are required, since a missing session makes the id
        // lookup throw NullPointerException.
        JSONObject sessionJson = (JSONObject) jsonObject.get("session");
        JSONObject userJson = (JSONObject) jsonObject.get("user");
        String sessionId = (String) sessionJson.get("id");
        User user = User.fromJson(userJson);
        return new WebSessionImpl(sessionId, apiServerEndpoint, user);
    }
}
