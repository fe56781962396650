package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Represents the response from a listConnectedStbAccounts API call.
 */
class ListConnectedStbAccountsResponse extends VallemexJSONApiResponse<List<StbInfo>> {
    public ListConnectedStbAccountsResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    /**
     * Creates a list of {@link StbInfo} Objects from the root {@link JSONObject}.
     * @param jsonObject
     *         JSONObject to parse
     * @return List of StbInfo Objects
     */
    @Override
    protected List<StbInfo> parseResponse(JSONObject jsonObject) {
        // The reply must carry a "devices" array. An empty array gives an empty list, and the
        // boxes keep the array's order.
        JSONArray jsonArray = (JSONArray) jsonObject.get("devices");
        List<StbInfo> result = new ArrayList<StbInfo>(jsonArray.size());
        for (Object o : jsonArray) {
            // Every element must be a JSON object, or this cast throws ClassCastException.
            JSONObject jsonValue = (JSONObject) o;
            StbInfo stbInfo = StbInfo.fromJson(jsonValue);
            result.add(stbInfo);
        }
        return result;
    }
}
