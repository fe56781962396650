package com.vallemex.sdk.core.fs;

import java.util.Date;

/**
 * Generic interface describing metadata for file- and folder-like objects stored in Vallemex.
 */
public interface RemoteFile {

    /**
     * Returns the unique ID for the file or folder.
     */
    public String getId();

    /**
     * Returns the name for the file or folder.
     */
    public String getName();

    /**
     * Returns true if this object is a folder, otherwise returns false to indicate it's a file.
     */
    public boolean isDir();

    /**
     * Returns the size in bytes of this object.
     */
    public long getSize();

    /**
     * Returns the date this file was created.
     */
    public Date getCreated();

    /**
     * Returns the date this file metadata was last changed at.
     */
    public Date getModified();

    /**
     * Returns ID of the share owner, if this is shared file
     */
    public long getShareOwnerId();

}
