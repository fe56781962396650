package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

/**
 * JSON API Response for isSharedToAll
 */
class SharedToAllResponse extends ShareJSONApiResponse<Boolean> {

	public SharedToAllResponse(String jsonObj) throws SdkRuntimeException {
		super(jsonObj);
	}
	

	/**
	 * 10.020 Indicates that the files were shared to all devices
	 * 10.021 Indicates that the files were not shared to all devices
	 */	
	@Override
	protected Boolean parseResponse(JSONObject jsonObject) {
		// Only 10.020 gives true; 10.021 or any other code that gets this far gives false.
		// getStatusCode() must not be null here.
		return getStatusCode().equals("10.020");
	}



}
