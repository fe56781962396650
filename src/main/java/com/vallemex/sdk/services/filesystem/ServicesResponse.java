/*
 * Reads the list of third-party services from the "services" array of a file system answer,
 * keeping the server's order.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class ServicesResponse extends FsJSONApiResponse<List<ThirdPartyService>> {

    ServicesResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected List<ThirdPartyService> parseResponse(JSONObject jsonObject) {
        JSONArray services = (JSONArray) jsonObject.get("services");
        // A missing "services" key throws NullPointerException here; an empty array gives an empty
        // list.
        List<ThirdPartyService> result = new ArrayList<ThirdPartyService>(services.size());
        for (Object o : services) {
            result.add(ThirdPartyService.fromJSON((JSONObject) o));
        }
        return result;
    }
}
