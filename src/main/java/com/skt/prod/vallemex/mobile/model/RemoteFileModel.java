/*
 * Pairs a remote file with a UI selection flag; newInstance sets both public fields, which callers
 * may then change directly.
 */
package com.skt.prod.vallemex.mobile.model;

import com.vallemex.sdk.core.fs.RemoteFile;

public class RemoteFileModel {
    public static RemoteFileModel newInstance(boolean selected, RemoteFile rfile) {
        RemoteFileModel record = new RemoteFileModel();
        record.selected = selected;
        record.rfile = rfile;
        return record;
    }
    public boolean selected;
    public RemoteFile rfile;
}
