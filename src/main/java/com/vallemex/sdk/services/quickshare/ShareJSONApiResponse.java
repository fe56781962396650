package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.StatusCodeTranslator;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

/**
 * All SHARE JSON API responses will extend this class to gain access to
 * status code translation when an error occurs.
 */
abstract class ShareJSONApiResponse<T> extends VallemexJSONApiResponse<T> {

	public ShareJSONApiResponse(String jsonObj) throws SdkRuntimeException {
		super(jsonObj);
	}

	/**
	 * Return status code translator for the Share service
	 */
	@Override
	protected StatusCodeTranslator getStatusCodeTranslator() {
		// Supplies the share translator, which is what keeps 10.020 and 10.021 from being treated
		// as errors by subclasses.
		return new ShareStatusCodeTranslator();
	}
}
