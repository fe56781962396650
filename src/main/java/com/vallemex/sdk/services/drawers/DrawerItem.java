package com.vallemex.sdk.services.drawers;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * An entry of a drawer: a file put into it.
 */
public class DrawerItem {
    private String id;
    private String fileId;

    DrawerItem(String id, String fileId) {
        this.id = id;
        this.fileId = fileId;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads an array of {"id": s, "fileId": s}.
     */
    static List<DrawerItem> listFromJSON(JSONArray jsonArray) {
        List<DrawerItem> result = new ArrayList<DrawerItem>(jsonArray.size());
        for (Object o : jsonArray) {
            JSONObject jsonObject = (JSONObject) o;
            result.add(new DrawerItem((String) jsonObject.get("id"), (String) jsonObject.get("fileId")));
        }
        return result;
    }
}
