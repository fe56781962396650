package com.vallemex.sdk.services.auth;

/**
 * A user name and password to log in with.
 */
public class VallemexCredentials {
    private String userName;
    private String password;

    public VallemexCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
