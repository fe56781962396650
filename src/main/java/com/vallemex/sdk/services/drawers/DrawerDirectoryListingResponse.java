/*
 * Reads a folder listing within a drawer by passing the whole root object to
 * FolderListing.fromJSON; unlike the file system's listing answer, its status codes go through the
 * default translator.
 */
package com.vallemex.sdk.services.drawers;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;
import com.vallemex.sdk.services.filesystem.FolderListing;

import org.json.simple.JSONObject;

class DrawerDirectoryListingResponse extends VallemexJSONApiResponse<FolderListing> {

    DrawerDirectoryListingResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected FolderListing parseResponse(JSONObject jsonObject) {
        return FolderListing.fromJSON(jsonObject);
    }
}
