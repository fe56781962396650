/*
 * Serializable value holder for a folder entry's type, file id and name, built through newInstance
 * and printed by toString for logging.
 */
package com.skt.prod.vallemex.mobile.model;

import java.io.Serializable;

public class FolderItemModel implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6654498248901304274L;
    public static FolderItemModel newInstance(int type, String fileId, String name) {
        FolderItemModel item = new FolderItemModel();
        item.type = type;
        item.fileId = fileId;
        item.name = name;
        return item;
    }
    public int type;
    public String fileId;
    public String name;

    @Override
    public String toString() {
        return String.format(
                "FolderItemModel [type=%s, fileId=%s, name=%s]", type, fileId,
                name);
    }
}
