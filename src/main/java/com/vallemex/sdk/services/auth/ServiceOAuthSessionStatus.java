package com.vallemex.sdk.services.auth;

import org.json.simple.JSONObject;

/**
 * Whether a third-party service is linked: its name and status, "CONNECTED" or "NOT_CONNECTED".
 */
public class ServiceOAuthSessionStatus {
    private String serviceName;
    private String status;

    ServiceOAuthSessionStatus(String serviceName, String status) {
        this.serviceName = serviceName;
        this.status = status;
    }

    static ServiceOAuthSessionStatus fromJSON(JSONObject jsonObject) {
        return new ServiceOAuthSessionStatus((String) jsonObject.get("serviceName"),
                (String) jsonObject.get("status"));
    }
}
