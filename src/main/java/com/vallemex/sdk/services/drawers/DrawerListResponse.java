/*
 * Reads the user's drawers from the "drawers" array of the answer, keeping the server's order.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class DrawerListResponse extends VallemexJSONApiResponse<List<Drawer>> {

    DrawerListResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected List<Drawer> parseResponse(JSONObject jsonObject) {
        JSONArray drawers = (JSONArray) jsonObject.get("drawers");
        // Sized to the array up front; an absent "drawers" key throws NullPointerException here,
        // and a non-object element fails the cast below with ClassCastException.
        List<Drawer> result = new ArrayList<Drawer>(drawers.size());
        for (Object o : drawers) {
            result.add(Drawer.fromJSON((JSONObject) o));
        }
        return result;
    }
}
