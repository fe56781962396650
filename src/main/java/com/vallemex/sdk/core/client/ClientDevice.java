package com.vallemex.sdk.core.client;

/**
 * The program that logs in: its name and version, sent to the server as "name/version".
 */
public class ClientDevice {
    private final String deviceName;
    private final String version;

    public ClientDevice(String deviceName, String version) {
        this.deviceName = deviceName;
        this.version = version;
    }

    @Override
    public String toString() {
        return deviceName + "/" + version;
    }
}
