package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.Set;

/**
 * What an upload would be: its size, target service, destination folder and file types. All but
 * the size may be null.
 */
public class UploadPrecheckParams {
    private long uploadSize;
    private String service;
    private RemoteFile destinationFolder;
    private Set<String> fileTypes;

    public UploadPrecheckParams(long uploadSize, String service, RemoteFile destinationFolder, Set<String> fileTypes) {
        this.uploadSize = uploadSize;
        this.service = service;
        this.destinationFolder = destinationFolder;
        this.fileTypes = fileTypes;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public String getService() {
        return service;
    }

    public RemoteFile getDestinationFolder() {
        return destinationFolder;
    }

    public Set<String> getFileTypes() {
        return fileTypes;
    }
}
