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
        User user = new User((String) jsonObject.get("userName"), "", (String) jsonObject.get("accountType"));
        user.setUserId((String) jsonObject.get("userId"));
        return user;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        return same(userId, other.userId) && same(userName, other.userName)
                && same(accountType, other.accountType);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return 31 * result + (accountType != null ? accountType.hashCode() : 0);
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
