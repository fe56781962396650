package com.vallemex.sdk.core.auth;

/**
 * A token that stands for a login.
 */
public interface LoginToken {

    String getToken();
}
