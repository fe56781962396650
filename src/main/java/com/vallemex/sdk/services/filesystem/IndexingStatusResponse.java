/*
 * Reads a list of per-service indexing states from the "statuses" array of a file system answer,
 * in the server's order.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class IndexingStatusResponse extends FsJSONApiResponse<List<StorageIndexingStatus>> {

    IndexingStatusResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected List<StorageIndexingStatus> parseResponse(JSONObject jsonObject) {
        // The array must be present: a missing key gives null, and size() below throws
        // NullPointerException.
        JSONArray statuses = (JSONArray) jsonObject.get("statuses");
        List<StorageIndexingStatus> result = new ArrayList<StorageIndexingStatus>(statuses.size());
        for (Object o : statuses) {
            result.add(StorageIndexingStatus.fromJSON((JSONObject) o));
        }
        return result;
    }
}
