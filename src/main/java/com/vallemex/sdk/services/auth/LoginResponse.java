/*
 * Reads a credential login reply into three string fields that AuthWebClient.login reads back
 * through the getters.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class LoginResponse extends AuthJSONApiResponse {
    private String sessionId;
    private String serverUrl;
    private String accountType;

    LoginResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
        parse();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object parseResponse(JSONObject jsonObject) {
        this.sessionId = (String) jsonObject.get("session_id");
        this.accountType = (String) jsonObject.get("account_type");
        this.serverUrl = (String) jsonObject.get("server_url");
        return null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAccountType() {
        return accountType;
    }

}
