package com.vallemex.sdk.services.auth.exception;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

/**
 * No OAuth session is open for the service (status code 04.001).
 */
public class OAuthSessionNotFoundException extends SdkRuntimeException {

    public OAuthSessionNotFoundException(String message) {
        super(message);
    }
}
