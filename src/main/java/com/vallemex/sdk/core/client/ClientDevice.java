package com.vallemex.sdk.core.client;

/**
 * The program that logs in: its name and version, sent to the server as "name/version".
 */
public class ClientDevice {
    private final String deviceName;
    private final String keyword;

    public ClientDevice(String deviceName, String keyword) {
        this.deviceName = deviceName;
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        return deviceName + "/" + keyword;
    }
}
