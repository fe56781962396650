/*
 * Reads one remote file from the root of a file system answer, after the file system translator
 * has checked its status code.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class RemoteFileResponse extends FsJSONApiResponse<RemoteFileImpl> {

    RemoteFileResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected RemoteFileImpl parseResponse(JSONObject jsonObject) {
        return RemoteFileImpl.fromJSON(jsonObject);
    }
}
