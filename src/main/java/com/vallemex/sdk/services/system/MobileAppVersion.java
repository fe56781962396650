/*
 * Carries the outcome of a mobile app version check as a status string and a server message, both
 * settable after creation, with toString showing both.
 */
package com.vallemex.sdk.services.system;

import org.json.simple.JSONObject;

public class MobileAppVersion {
    private String versionStatus;
    private String serverMessage;

    public MobileAppVersion(String versionStatus, String serverMessage) {
        this.versionStatus = versionStatus;
        this.serverMessage = serverMessage;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    public void setVersionStatus(String status) {
        this.versionStatus = status;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String message) {
        this.serverMessage = message;
    }

    /**
     * The status is read from the action_keyword key and the message starts as an empty string, so
     * getServerMessage returns "" until setServerMessage is called.
     */
    static MobileAppVersion fromJSON(JSONObject jObj) {
        String versionStatus = (String) jObj.get("action_keyword");
        return new MobileAppVersion(versionStatus, "");
    }

    @Override
    public String toString() {
        return "MobileAppVersion{" +
                "versionStatus='" + versionStatus + '\'' +
                ", serverMessage='" + serverMessage + '\'' +
                '}';
    }
}
