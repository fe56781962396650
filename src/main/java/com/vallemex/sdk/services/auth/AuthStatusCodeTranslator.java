/*
 * Maps auth service error codes to exceptions, adding one auth-specific case and passing every
 * other code to the base translator.
 */
package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.services.auth.exception.OAuthSessionNotFoundException;

class AuthStatusCodeTranslator extends StatusCodeTranslator {

    @Override
    protected SdkRuntimeException translateStatusCode(String errorCode,
                                                      String detailedMessage) {

        // Only this exact code yields OAuthSessionNotFoundException, which
        // cancelServiceOAuthSession catches so that it can return false.
        if ("04.001".equals(errorCode)) {
            return new OAuthSessionNotFoundException(detailedMessage);
        } else {
            return super.translateStatusCode(errorCode, detailedMessage);
        }
    }
}
