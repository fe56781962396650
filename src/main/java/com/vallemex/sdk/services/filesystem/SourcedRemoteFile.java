package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.fs.RemoteFile;

import org.json.simple.JSONObject;

/**
 * A file made by a copy or move, with the id of the file it came from.
 */
public class SourcedRemoteFile {
    private String sourceId;
    private RemoteFile remoteFile;

    SourcedRemoteFile(String sourceId, RemoteFile remoteFile) {
        this.sourceId = sourceId;
        this.remoteFile = remoteFile;
    }

    /**
     * Reads {"sourceId": s, "file": {remote file}}.
     */
    static SourcedRemoteFile fromJSON(JSONObject jsonObject) {
        return new SourcedRemoteFile((String) jsonObject.get("sourceId"),
                RemoteFileImpl.fromJSON((JSONObject) jsonObject.get("file")));
    }
}
