package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.StatusCodeTranslator;

/**
 * Share Status Code Translator - Sub class of Status Code Translator for definition of some extra status codes
 */
class ShareStatusCodeTranslator extends StatusCodeTranslator {
	
	public ShareStatusCodeTranslator() {
		super();
	}
	
    @Override
    public boolean isError(String statusCode) {
        boolean isError;
        // Both codes are the two normal answers to the isSharedToAll query, so they must not fail
        // parsing. Every other code uses the base translator's rule.
        if ("10.020".equals(statusCode) || "10.021".equals(statusCode)) {
            // Not errors for Share service
            isError = false;
        } else {
            // Use default
            isError = super.isError(statusCode);
        }
        return isError;
	}
}
