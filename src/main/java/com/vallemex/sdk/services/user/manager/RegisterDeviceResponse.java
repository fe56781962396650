package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.User;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Contains the users associated with a registered set top box.
 * The associated users are provided as a map {@link RegisterDeviceResponse#associatedUsers}.
 * {@link WebSession} for the family user used in the call is provided as {@link RegisterDeviceResponse#familyUserWebSession}
 */
public class RegisterDeviceResponse {

    private WebSession familyUserWebSession;
    // Map of associated users.
    // Key - The users associated with the STB
    // Value - Additional user information such as the registration status and the web session of the user if it exists
    private Map<User, UserInfo> associatedUsers = new HashMap<User, UserInfo>();


    /**
     * Private, so instances come only from fromJson.
     */
    private RegisterDeviceResponse() {
    }

    public WebSession getFamilyUserWebSession() {
        return familyUserWebSession;
    }

    public Map<User, UserInfo> getAssociatedUsers() {
        return associatedUsers;
    }



    /**
     * Builds the family user's session from session.id and family_user, then adds one map entry
     * per element of "users". Every session created here is bound to apiServerEndpoint.
     */
    static RegisterDeviceResponse fromJson(JSONObject jsonObject, URL apiServerEndpoint) {

        String familySessionId = (String)((JSONObject)jsonObject.get("session")).get("id");
        JSONObject familyUserJson = (JSONObject) jsonObject.get("family_user");
        User familyUser = User.fromJson(familyUserJson);
        WebSession familyWs = new WebSessionImpl(familySessionId, apiServerEndpoint, familyUser);

        RegisterDeviceResponse resp = new RegisterDeviceResponse();
        resp.familyUserWebSession = familyWs;
        JSONArray associatedUsersJson = (JSONArray) jsonObject.get("users");

        for (Object o : associatedUsersJson) {
            JSONObject jo = (JSONObject) o;
            User u = User.fromJson(jo);
            // "registered" must be present. A missing value unboxes null and throws
            // NullPointerException.
            boolean isRegistered = (Boolean) jo.get("registered");
            UserInfo additionalUserInfo = new UserInfo(isRegistered);

            // The per-user session is optional. Without "sid", getWebSession returns null for that
            // user.
            String sessionId = (String) jo.get("sid");
            if ( sessionId != null) {
                additionalUserInfo.webSession =  new WebSessionImpl(sessionId, apiServerEndpoint, u);
            }
            // If User treats two entries as equal, the later one replaces the earlier in the map.
            resp.associatedUsers.put(u, additionalUserInfo);
        }
        return resp;
    }

    /**
     * webSession is set only by fromJson after construction, so a UserInfo built elsewhere has no
     * session.
     */
    public static class UserInfo {

        private WebSession webSession;
        private boolean registered;

        public UserInfo(boolean registered) {
            this.registered = registered;
        }

        public WebSession getWebSession() {
            return webSession;
        }

        public boolean isRegistered() {
            return registered;
        }
    }

}
