/*
 * Adapts the shared JSON response base class to the version endpoint by handing the parsed root
 * object to ApiVersion.fromJson.
 */
package com.vallemex.sdk.services.system;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class ApiVersionResponse extends VallemexJSONApiResponse<ApiVersion> {

    public ApiVersionResponse(String jsonObj) {
        super(jsonObj);
    }

    @Override
    protected ApiVersion parseResponse(JSONObject jsonObject) {
        return ApiVersion.fromJson(jsonObject);
    }
}
