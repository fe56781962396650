/*
 * Reads used and total bytes of the Vallemex storage alone from the root "used" and "total"
 * fields.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class VallemexStorageSpaceResponse extends FsJSONApiResponse<VallemexStorageSpace> {

    VallemexStorageSpaceResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected VallemexStorageSpace parseResponse(JSONObject jsonObject) {
        // longValue narrows a Double and keeps a Long as is; a missing field throws
        // NullPointerException.
        return new VallemexStorageSpace(((Number) jsonObject.get("used")).longValue(),
                ((Number) jsonObject.get("total")).longValue());
    }
}
