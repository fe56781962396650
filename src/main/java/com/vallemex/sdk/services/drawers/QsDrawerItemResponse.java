/*
 * Reads the URL of a quick-shared drawer entry from the root "url" field; a missing field gives an
 * info object whose URL is null.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class QsDrawerItemResponse extends VallemexJSONApiResponse<DrawerQsItemInfo> {

    QsDrawerItemResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected DrawerQsItemInfo parseResponse(JSONObject jsonObject) {
        return new DrawerQsItemInfo((String) jsonObject.get("url"));
    }
}
