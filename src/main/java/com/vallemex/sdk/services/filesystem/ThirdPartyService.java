/*
 * Describes one third-party service account a user has set: name, display name, prefix, session id
 * and category list. Instances come from the constructor or from fromJSON, which maps the JSON
 * keys of the same names onto the constructor arguments. The class is Serializable and exposes its
 * fields only through getters.
 */
package com.vallemex.sdk.services.filesystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Represent a third party service account set by a user.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ThirdPartyService implements Serializable {
    // Fixed serialization id; changing it stops previously serialized instances from being read
    // back.
    static final long serialVersionUID = 8733709963856196921L;

    private String name;
    private String displayName;
    private String prefix;
    private int sessionId;
    // Stored as given, so the constructor's caller and getCategories share the same list object.
    private List<String> categories;

    public ThirdPartyService(String name, String displayName, String prefix, int sessionId, List<String> categories) {
        this.name = name;
        this.displayName = displayName;
        this.prefix = prefix;
        this.sessionId = sessionId;
        this.categories = categories;
    }
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getSessionId() {
        return sessionId;
    }

    public List<String> getCategories() {
        return categories;
    }

    // name, displayName and prefix are cast to String and may be null when their keys are absent.
    static ThirdPartyService fromJSON(JSONObject jObj) {
        String name = (String) jObj.get("name");
        String displayName = (String) jObj.get("displayName");
        String prefix = (String) jObj.get("prefix");
        // sessionId must be present and numeric; a value beyond the int range is narrowed by
        // intValue.
        Integer sessionId = ((Number) jObj.get("sessionId")).intValue();
        // categories must be present as an array of strings. A missing key makes size() throw
        // NullPointerException, and an element that is not a string throws ClassCastException.
        JSONArray jsonCat = (JSONArray) jObj.get("categories");
        int catCount = jsonCat.size();
        List<String> categories = new ArrayList<>(catCount);
        for (Object aJsonCat : jsonCat) {
            categories.add((String) aJsonCat);
        }
        return new ThirdPartyService(name, displayName, prefix, sessionId, categories);
    }

    @Override
    public String toString() {
        // Prints only the number of categories, and throws NullPointerException if categories is
        // null, which the constructor allows.
        return "ThirdPartyService{" +
                "name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", prefix='" + prefix + '\'' +
                ", sessionId=" + sessionId +
                ", categories size=" + categories.size() +
                '}';
    }
}
