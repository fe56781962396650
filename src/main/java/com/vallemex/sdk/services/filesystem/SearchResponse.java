/*
 * Parses a file system search answer: the status code is checked first, then SearchResult.fromJSON
 * reads the whole root object.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class SearchResponse extends FsJSONApiResponse<SearchResult> {

    SearchResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected SearchResult parseResponse(JSONObject jsonObject) {
        return SearchResult.fromJSON(jsonObject);
    }
}
