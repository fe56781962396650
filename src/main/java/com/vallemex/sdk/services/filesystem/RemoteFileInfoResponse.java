/*
 * Reads one file with its custom tags from the root object; an answer without a "tags" array gives
 * an empty tag list, not null.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class RemoteFileInfoResponse extends FsJSONApiResponse<RemoteFileInfo> {

    RemoteFileInfoResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected RemoteFileInfo parseResponse(JSONObject jsonObject) {
        return RemoteFileInfo.fromJSON(jsonObject);
    }
}
