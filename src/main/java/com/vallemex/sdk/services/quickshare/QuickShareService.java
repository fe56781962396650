/*
 * Public entry point for quick-share operations. It forwards each call to the one
 * QuickShareWebClient built from the WebSession at construction and returns that client's boolean
 * result unchanged.
 */
package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.Device;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.List;

public class QuickShareService {
    private QuickShareWebClient quickShareWebClient;

    public QuickShareService(WebSession webSession) {
        quickShareWebClient = new QuickShareWebClient(webSession);
    }
    
    public boolean isSharedToAll(List<RemoteFile> files, List<Device> devices) {
        return getQuickShareWebClient().isSharedToAll(files, devices);
    }
    
    public boolean shareToFamily(RemoteFile file, List<Device> targetDevices) throws SdkRuntimeException {
        // Passes null for fileType and includeSubFolders, so the request carries neither optional
        // form field.
        return getQuickShareWebClient().shareToFamily(file, targetDevices, null, null);
    }

    public boolean shareToFamily(RemoteFile file, List<Device> targetDevices, String fileType, boolean includeSubFolders)
            throws SdkRuntimeException {
        // The primitive boolean is autoboxed and never null, so this overload always sends
        // includeSubfolders, as "true" or "false".
        return getQuickShareWebClient().shareToFamily(file, targetDevices, fileType, includeSubFolders);
    }

    public boolean familyUnshareFromFamily(RemoteFile remoteFile) throws SdkRuntimeException {
        return getQuickShareWebClient().unshareFromFamily(remoteFile);
    }

    public boolean userUnshareFromFamily(RemoteFile remoteFile, List<Device> devices) throws SdkRuntimeException {
        // Unlike familyUnshareFromFamily, this call names devices and goes to the user-unshare
        // endpoint.
        return getQuickShareWebClient().unshareFromFamily(remoteFile, devices);
    }

    public boolean clearFamilyUserContent() throws SdkRuntimeException {
        return getQuickShareWebClient().clearFamilyUserContent();
    }

    private QuickShareWebClient getQuickShareWebClient() {
        return quickShareWebClient;
    }
}
