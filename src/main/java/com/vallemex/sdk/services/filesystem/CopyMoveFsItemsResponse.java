/*
 * Reads the files a copy or move produced, each with its source file's id, from the "files" array,
 * in the server's order.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class CopyMoveFsItemsResponse extends FsJSONApiResponse<List<SourcedRemoteFile>> {

    CopyMoveFsItemsResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected List<SourcedRemoteFile> parseResponse(JSONObject jsonObject) {
        JSONArray files = (JSONArray) jsonObject.get("files");
        List<SourcedRemoteFile> result = new ArrayList<SourcedRemoteFile>(files.size());
        for (Object o : files) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            result.add(SourcedRemoteFile.fromJSON((JSONObject) o));
        }
        return result;
    }
}
