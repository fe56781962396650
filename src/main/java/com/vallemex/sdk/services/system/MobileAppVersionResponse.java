/*
 * Parses the app-version reply: MobileAppVersion.fromJSON builds the object from the JSON, then
 * the optional "message" string is attached to it.
 */
package com.vallemex.sdk.services.system;

import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

class MobileAppVersionResponse extends VallemexJSONApiResponse<MobileAppVersion> {

    public MobileAppVersionResponse(String jsonObj) {
        super(jsonObj);
    }

    /**
     * Reads "action_keyword" and the server's "message" to the user, when it sends one.
     */
    @Override
    protected MobileAppVersion parseResponse(JSONObject jsonObject) {
        MobileAppVersion version = MobileAppVersion.fromJSON(jsonObject);
        String message = (String) jsonObject.get("message");
        // Without a "message" key, setServerMessage is never called and the version keeps whatever
        // fromJSON left there.
        if (message != null) {
            version.setServerMessage(message);
        }
        return version;
    }
}
