/*
 * Holds one session's id, API endpoint and user, plus a flag that, once set by invalidate, makes
 * getSessionId throw while the endpoint and user stay readable.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.User;

import java.net.URL;

class WebSessionImpl implements WebSession {
    private String sessionId;
    private URL apiEndpointUrl;
    private User user;
    /**
     * Volatile so that invalidate in one thread is seen by getSessionId in another; nothing resets
     * it to false.
     */
    private volatile boolean invalidated;

    WebSessionImpl(String sessionId, URL apiEndpointUrl, User user) {
        this.sessionId = sessionId;
        this.apiEndpointUrl = apiEndpointUrl;
        this.user = user;
        invalidated = false;
    }

    public String getSessionId() {
        if (isInvalidated()) {
            throw new IllegalStateException("Session is invalidated");
        }

        return sessionId;
    }

    public URL getApiEndpointUrl() {
        return apiEndpointUrl;
    }

    public User getUser() {
        return user;
    }

    public void invalidate() {
        invalidated = true;
    }

    public boolean isInvalidated() {
        return invalidated;
    }

    /**
     * Reads the field directly rather than through getSessionId, so it still prints the id after
     * invalidation without throwing.
     */
    @Override
    public String toString() {
        return "WebSessionImpl{" +
                "sessionId='" + sessionId + '\'' +
                ", apiEndpointUrl=" + apiEndpointUrl +
                ", user=" + user +
                ", invalidated=" + invalidated +
                '}';
    }
}
