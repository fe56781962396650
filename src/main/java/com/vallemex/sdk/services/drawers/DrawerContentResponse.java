/*
 * Reads one page of a drawer's entries from the "data" array, with "totalCount", the number of
 * entries over all pages.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class DrawerContentResponse extends VallemexJSONApiResponse<DrawerContents> {

    DrawerContentResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected DrawerContents parseResponse(JSONObject jsonObject) {
        // The parser yields integers as Long, so the count goes through Number and intValue
        // narrows it to int.
        return new DrawerContents(DrawerItem.listFromJSON((JSONArray) jsonObject.get("data")),
                ((Number) jsonObject.get("totalCount")).intValue());
    }
}
