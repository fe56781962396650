/*
 * Reads whether a planned upload may proceed from the root "allowed" boolean.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.json.simple.JSONObject;

class UploadPrecheckResponse extends FsJSONApiResponse<UploadPrecheckResult> {

    UploadPrecheckResponse(String jsonObj) throws SdkRuntimeException {
        super(jsonObj);
    }

    @Override
    protected UploadPrecheckResult parseResponse(JSONObject jsonObject) {
        // The Boolean is unboxed into the result, so a missing "allowed" field throws
        // NullPointerException.
        return new UploadPrecheckResult((Boolean) jsonObject.get("allowed"));
    }
}
