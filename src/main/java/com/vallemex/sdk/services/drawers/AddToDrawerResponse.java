/*
 * Reads the drawer entries that an add-to-drawer call created, from the "items" array of the
 * answer.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class AddToDrawerResponse extends VallemexJSONApiResponse<List<DrawerItem>> {

    AddToDrawerResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected List<DrawerItem> parseResponse(JSONObject jsonObject) {
        // Without an "items" array, listFromJSON gets null and throws NullPointerException.
        return DrawerItem.listFromJSON((JSONArray) jsonObject.get("items"));
    }
}
