package com.vallemex.sdk.services.drawers;

import org.json.simple.JSONObject;

/**
 * A named collection of the user's files.
 */
public class Drawer {
    private String id;
    private String name;

    Drawer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads {"id": s, "name": s}.
     */
    static Drawer fromJSON(JSONObject jsonObject) {
        return new Drawer((String) jsonObject.get("id"), (String) jsonObject.get("name"));
    }
}
