/*
 * Reads the URL at which a whole drawer is quick-shared from the root "url" field; without that
 * field the URL is null.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class QsDrawerResponse extends VallemexJSONApiResponse<DrawerQsInfo> {

    QsDrawerResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected DrawerQsInfo parseResponse(JSONObject jsonObject) {
        return new DrawerQsInfo((String) jsonObject.get("url"));
    }
}
