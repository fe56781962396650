/*
 * Wraps the box id string in its own type, apart from user ids. toString yields the bare value.
 */
package com.vallemex.sdk.core.client;

import java.io.Serializable;

/**
 * Identifies a set-top box (its STB_ID).
 */
public class DeviceUuid implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String value;

    public DeviceUuid(String value) {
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
