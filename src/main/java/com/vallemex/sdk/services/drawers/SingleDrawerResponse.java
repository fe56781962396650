/*
 * Reads one drawer from the root of the answer, where its "id" and "name" fields sit beside the
 * status code and reason.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class SingleDrawerResponse extends VallemexJSONApiResponse<Drawer> {

    SingleDrawerResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected Drawer parseResponse(JSONObject jsonObject) {
        return Drawer.fromJSON(jsonObject);
    }
}
