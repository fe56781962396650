/*
 * Reads a folder listing from a file system answer; the file system translator checks its status
 * code before FolderListing.fromJSON reads the root object.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class DirectoryListingResponse extends FsJSONApiResponse<FolderListing> {

    DirectoryListingResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected FolderListing parseResponse(JSONObject jsonObject) {
        return FolderListing.fromJSON(jsonObject);
    }
}
