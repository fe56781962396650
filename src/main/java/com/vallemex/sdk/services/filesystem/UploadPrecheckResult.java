package com.vallemex.sdk.services.filesystem;

/**
 * Whether an upload may go ahead.
 */
public class UploadPrecheckResult {
    private boolean allowed;

    UploadPrecheckResult(boolean allowed) {
        this.allowed = allowed;
    }
}
