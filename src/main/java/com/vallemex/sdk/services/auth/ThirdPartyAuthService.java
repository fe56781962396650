package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * Links and unlinks the user's third-party cloud accounts (Dropbox, Google, Flickr...) through
 * OAuth, for the given user session.
 */
public class ThirdPartyAuthService {
    private WebSession webSession;
    private AuthWebClient authWebClient;

    public ThirdPartyAuthService(WebSession webSession) {
        this.webSession = webSession;
        authWebClient = new AuthWebClient();
    }

    /**
     * Opens an OAuth session for the service; the user grants access at its URL.
     */
    public ServiceOAuthSession getServiceOAuthURL(String serviceName) throws SdkRuntimeException {
        return authWebClient.getServiceOAuthURL(webSession, serviceName, null);
    }

    public ServiceOAuthSessionStatus getServiceOAuthSessionStatus(String serviceName) throws SdkRuntimeException {
        return authWebClient.getServiceOAuthSessionStatus(webSession, serviceName);
    }

    /**
     * Tells the server that the user finished the Flickr authorization.
     */
    public void confirmFlickrOAuth() throws SdkRuntimeException {
        authWebClient.confirmFlickrOAuth(webSession);
    }

    /**
     * Unlinks the service from the user's account.
     */
    public void removeOAuthData(String serviceName) throws SdkRuntimeException {
        authWebClient.removeOAuthData(webSession, serviceName, null);
    }
}
