package com.vallemex.sdk.services.filesystem;

/**
 * Used and total bytes of the Vallemex storage itself.
 */
public class VallemexStorageSpace {
    private long usedSpace;
    private long totalSpace;

    VallemexStorageSpace(long usedSpace, long totalSpace) {
        this.usedSpace = usedSpace;
        this.totalSpace = totalSpace;
    }
}
