package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.auth.LoginToken;

/**
 * A login token handed out by the auth service for a session.
 */
public class VallemexLoginToken implements LoginToken {
    private String token;

    VallemexLoginToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
