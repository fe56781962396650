package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.util.UrlUtils;

import java.net.URL;

import org.json.simple.JSONObject;

public class ServiceOAuthSession {
    private long sessionAuthTimeout;
    private URL oauthUrl;
    private String sessionId;

    ServiceOAuthSession(long sessionAuthTimeout, URL oauthUrl, String sessionId) {
        this.sessionAuthTimeout = sessionAuthTimeout;
        this.oauthUrl = oauthUrl;
        this.sessionId = sessionId;
    }

    /**
     * Get the timeout of the authorization session
     *
     * @return the authorization session timeout
     */
    public long getSessionAuthTimeout() {
        return sessionAuthTimeout;
    }

    /**
     * Get the URL the user visits to grant access
     *
     * @return the OAuth URL
     */
    public URL getOauthUrl() {
        return oauthUrl;
    }

    /**
     * Get the session id of this oauth session
     *
     * @return the session id
     */
    public String getSessionId() {
        return sessionId;
    }

    static ServiceOAuthSession fromJSON(JSONObject jsonObject) {
        long sessionAuthTimeout = ((Number) jsonObject.get("timeout"))
                .longValue();
        String urlStr = (String) jsonObject.get("url");
        URL oauthUrl = UrlUtils.toURL(urlStr);
        String sessionId = (String) jsonObject.get("sessionId");
        return new ServiceOAuthSession(sessionAuthTimeout, oauthUrl, sessionId);
    }

}
