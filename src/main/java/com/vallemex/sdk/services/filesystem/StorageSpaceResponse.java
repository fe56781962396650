/*
 * Reads used and total bytes over all storages from the root "used" and "total" fields.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class StorageSpaceResponse extends FsJSONApiResponse<StorageSpaceSummary> {

    StorageSpaceResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected StorageSpaceSummary parseResponse(JSONObject jsonObject) {
        // Going through Number accepts a Long or a Double; a missing field throws
        // NullPointerException.
        return new StorageSpaceSummary(((Number) jsonObject.get("used")).longValue(),
                ((Number) jsonObject.get("total")).longValue());
    }
}
