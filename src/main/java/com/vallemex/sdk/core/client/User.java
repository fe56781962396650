/*
 * Holds the identity fields of a session's user. fromJson fills them from a server reply, and
 * toString prints all four, nulls included.
 */
package com.vallemex.sdk.core.client;

import org.json.simple.JSONObject;

/**
 * The user a session belongs to.
 */
public class User {
    private String userId;
    private String userName;
    private String displayName;
    private String accountType;

    public User(String userName, String displayName, String accountType) {
        this.userName = userName;
        this.displayName = displayName;
        this.accountType = accountType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads {"userId", "userName", "accountType"}; each may be missing.
     */
    public static User fromJson(JSONObject jsonObject) {
        // A JSON reply carries no display name, so it is set to "". A missing userName or
        // accountType stays null, and a value that is not a string fails the cast.
        User user = new User((String) jsonObject.get("userName"), "", (String) jsonObject.get("accountType"));
        user.setUserId((String) jsonObject.get("userId"));
        return user;
    }

    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", accountType='" + accountType + '\'' +
                '}';
    }
}
