/*
 * Carries a new user's first and last name, e-mail address and password on top of what
 * UserCreationParams holds; the constructor stores them and the getters return them as stored.
 */
package com.vallemex.sdk.services.user.manager;

/**
 * A new user's name, e-mail address and password, besides the account and device types.
 */
public class DetailedUserCreationParams extends UserCreationParams {
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String password;

    /**
     * No value is checked here: null or empty strings are stored as they come.
     */
    public DetailedUserCreationParams(String firstName, String lastName, String emailAddress, String password) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPassword() {
        return password;
    }
}
