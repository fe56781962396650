package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * A file with its custom tags.
 */
public class RemoteFileInfo {
    private RemoteFile remoteFile;
    private List<String> tags;

    RemoteFileInfo(RemoteFile remoteFile, List<String> tags) {
        this.remoteFile = remoteFile;
        this.tags = tags;
    }

    /**
     * Reads the remote file's fields and an optional "tags" array of strings.
     */
    static RemoteFileInfo fromJSON(JSONObject jsonObject) {
        List<String> tags = new ArrayList<String>();
        JSONArray jsonTags = (JSONArray) jsonObject.get("tags");
        if (jsonTags != null) {
            for (Object tag : jsonTags) {
                tags.add((String) tag);
            }
        }
        return new RemoteFileInfo(RemoteFileImpl.fromJSON(jsonObject), tags);
    }
}
