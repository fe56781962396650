/*
 * Works out which of the requested drawer entries the server actually removed, by matching their
 * ids against the "deleted" id array of the answer.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The items, of those asked to be removed, whose ids the server lists as "deleted".
 */
class DeleteFromDrawerResponse extends VallemexJSONApiResponse<List<DrawerItem>> {
    /**
     * The entries asked to remove; the result keeps their order.
     */
    private List<DrawerItem> items;

    DeleteFromDrawerResponse(String jsonObj, List<DrawerItem> items) throws SdkRuntimeException {
        super(jsonObj);
        this.items = items;
    }

    @Override
    protected List<DrawerItem> parseResponse(JSONObject jsonObject) {
        JSONArray deletedIds = (JSONArray) jsonObject.get("deleted");
        List<DrawerItem> result = new ArrayList<DrawerItem>();
        for (DrawerItem item : items) {
            // Example: asked [a, b, c] with "deleted" [c, a] gives [a, c]; a deleted id that
            // matches none of the asked entries is ignored.
            if (deletedIds.contains(item.getId())) {
                result.add(item);
            }
        }
        return result;
    }
}
