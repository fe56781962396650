/*
 * Holds a session id, the API endpoint URL and the user for one web session. invalidate sets a
 * flag, after which getSessionId throws IllegalStateException, while the endpoint and user stay
 * readable.
 */
package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.User;

import java.net.URL;

class WebSessionImpl implements WebSession {
  private String sessionId;
  private URL apiEndpointUrl;

  /**
   * volatile makes an invalidate call on one thread visible to getSessionId on another.
   */
  private volatile boolean invalidated;
  private User user;

  WebSessionImpl(String sessionId, URL apiEndpointUrl, User user) {
    this.sessionId = sessionId;
    this.apiEndpointUrl = apiEndpointUrl;
    this.user = user;
  }

  @Override
  public String getSessionId() {
    if (isInvalidated()) {
      throw new IllegalStateException("Session is invalidated");
    }
    return sessionId;
  }

  @Override
  public URL getApiEndpointUrl() {
    return apiEndpointUrl;
  }

  @Override
  public void invalidate() {
    invalidated = true;
  }

  @Override
  public boolean isInvalidated() {
    return invalidated;
  }

@Override
public User getUser() {
	return user;
}
}
