/*
 * Holds one item of a user's remote file system behind the RemoteFile view, built either directly
 * or from a server JSON object by fromJSON. Every field is fixed at construction except the share
 * owner id, which only fromJSON sets, through a private setter, and only when the JSON carries it.
 */
package com.vallemex.sdk.services.filesystem;

import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.Date;

import org.json.simple.JSONObject;

/**
 * Represents an item in user's remote file system
 */
public class RemoteFileImpl implements RemoteFile {
    private String id;
    private String name;
    private Date created;
    private Date modified;
    private long size;
    private boolean isDir;
    /**
     * Stays 0 when the JSON has no "sharedfrom" value or when the public constructor is used.
     */
    private long sharedFrom;

    public RemoteFileImpl(String id, String name, Date created, Date modified, long size, boolean isDir) {
        this.id = id;
        this.name = name;
        this.created = created;
        this.modified = modified;
        this.size = size;
        this.isDir = isDir;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    @Override
    public Date getModified() {
        return modified;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isDir() {
        return isDir;
    }

    @Override
    public long getShareOwnerId() {
        return sharedFrom;
    }

    private void setSharedFrom(long sharedFrom) {
        this.sharedFrom = sharedFrom;
    }

    /**
     * Expects "gmtModified", "gmtCreated" and "size" as numbers and "dir" as a boolean. A missing
     * numeric key throws NullPointerException when unwrapped, and a missing "dir" fails when it is
     * unboxed for the constructor. Timestamps go straight into Date, so they are taken as
     * milliseconds since the epoch; for example, 0 becomes the epoch itself.
     */
    static RemoteFileImpl fromJSON(JSONObject jsonObject) {
        String name = (String) jsonObject.get("name");
        String id = (String) jsonObject.get("id");
        Long gmtModified = ((Number) jsonObject.get("gmtModified")).longValue();
        Long gmtCreated = ((Number) jsonObject.get("gmtCreated")).longValue();
        Long size = ((Number) jsonObject.get("size")).longValue();
        Boolean dir = (Boolean) jsonObject.get("dir");

        RemoteFileImpl res = new RemoteFileImpl(id, name, new Date(gmtCreated), new Date(gmtModified), size, dir);
        // Optional key: if it is absent or null, sharedFrom stays 0.
        Number sf = (Number) jsonObject.get("sharedfrom");
        if (sf != null) {
            res.setSharedFrom(sf.longValue());
        }
        return res;
    }

    @Override
    public String toString() {
        return "RemoteFileImpl{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", created=" + created +
                ", modified=" + modified +
                ", size=" + size +
                ", isDir=" + isDir +
                ", sharedFrom=" + sharedFrom +
                '}';
    }
}
