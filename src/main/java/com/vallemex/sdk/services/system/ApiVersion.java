/*
 * Immutable pair of API version and action keyword, created by fromJson or by code in this package
 * through the package-private constructor.
 */
package com.vallemex.sdk.services.system;

import org.json.simple.JSONObject;

public class ApiVersion {
    private String version;
    private String actionKeyword;

    ApiVersion(String version, String actionKeyword) {
        this.version = version;
        this.actionKeyword = actionKeyword;
    }

    public String getVersion() {
        return version;
    }

    public String getActionKeyword() {
        return actionKeyword;
    }

    /**
     * Missing keys yield null fields, and a non-string value throws ClassCastException at the
     * cast.
     */
    public static ApiVersion fromJson(JSONObject jsonObject) {
        String version = (String) jsonObject.get("version");
        String  actionKeyword = (String) jsonObject.get("action_keyword");
        return new ApiVersion(version, actionKeyword);
    }
}
