package com.vallemex.sdk.core.client;

/**
 * A device that files are shared to, by its uuid.
 */
public class Device {
    private final String deviceUuid;

    public Device(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }
}
