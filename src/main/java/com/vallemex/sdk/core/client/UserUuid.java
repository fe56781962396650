/*
 * Wraps the account number string in its own type, apart from device ids. toString yields the bare
 * value.
 */
package com.vallemex.sdk.core.client;

import java.io.Serializable;

/**
 * Identifies a user account (the account number).
 */
public class UserUuid implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;

    public UserUuid(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
