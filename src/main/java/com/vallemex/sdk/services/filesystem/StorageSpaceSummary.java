package com.vallemex.sdk.services.filesystem;

/**
 * Used and total bytes over all the user's storages.
 */
public class StorageSpaceSummary {
    private long usedSpace;
    private long totalSpace;

    StorageSpaceSummary(long usedSpace, long totalSpace) {
        this.usedSpace = usedSpace;
        this.totalSpace = totalSpace;
    }
}
