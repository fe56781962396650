package com.vallemex.sdk.core.auth;

import com.vallemex.sdk.core.client.User;

import java.net.URL;

/**
 * A session on the server: its id travels in the x-vallemex-mapi-sid header of every request made
 * for it, to the API endpoint it was opened against.
 */
public interface WebSession {

    String getSessionId();

    URL getApiEndpointUrl();

    User getUser();

    void invalidate();

    boolean isInvalidated();
}
