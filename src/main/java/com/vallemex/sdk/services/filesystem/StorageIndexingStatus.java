package com.vallemex.sdk.services.filesystem;

import org.json.simple.JSONObject;

/**
 * The indexing state of one storage service.
 */
public class StorageIndexingStatus {
    private String service;
    private String status;

    StorageIndexingStatus(String service, String status) {
        this.service = service;
        this.status = status;
    }

    /**
     * Reads {"service": s, "status": s}.
     */
    static StorageIndexingStatus fromJSON(JSONObject jsonObject) {
        return new StorageIndexingStatus((String) jsonObject.get("service"), (String) jsonObject.get("status"));
    }
}
