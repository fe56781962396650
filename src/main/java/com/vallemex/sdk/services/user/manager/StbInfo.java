/*
 * Describes one set top box by UUID, serial number and installed location, filled only through
 * fromJson from the uppercase keys of a device record, with getters but no setters.
 */
package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.client.DeviceUuid;

import java.io.Serializable;

import org.json.simple.JSONObject;

/**
 * Represents information about a set top box registered to a user.
 * This includes the serial number and location information along with its UUID.
 */
public class StbInfo implements Serializable {
    private String boxSerialNumber;
    private DeviceUuid deviceUuid;
    private String installedLocation;


    StbInfo() {}

    /**
     * Each field is copied from its key without checks, so an absent serial number or location
     * stays null, and STB_ID is wrapped in a DeviceUuid even when the key is absent.
     */
    static StbInfo fromJson(JSONObject jo) {
        StbInfo result = new StbInfo();

        result.deviceUuid = new DeviceUuid((String)jo.get("STB_ID"));
        result.boxSerialNumber = (String)jo.get("STBSERIAL_NM");
        result.installedLocation = (String)jo.get("LOC_NM");

        return result;
    }

    public DeviceUuid getBoxId() {
        return deviceUuid;
    }

    public String getBoxSerialNumber() {
        return boxSerialNumber;
    }

    public String getInstalledLocation() {
        return installedLocation;
    }

    @Override
    public String toString() {
        return "StbInfo{" +
                "deviceUuid='" + deviceUuid + '\'' +
                ", boxSerialNumber='" + boxSerialNumber + '\'' +
                ", installedLocation='" + installedLocation + '\'' +
                '}';
    }
}
