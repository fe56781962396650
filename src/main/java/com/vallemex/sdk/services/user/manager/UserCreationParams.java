/*
 * Settings for creating a user, namely account type, client device type and mobile user type, each
 * with a default that holds until its setter is called.
 */
package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.client.ClientDeviceType;
import com.vallemex.sdk.core.client.MobileUserType;

public class UserCreationParams {
    /**
     * Defaults are FREEMIUM here and OTHER for both enums, and the setters accept any value, null
     * included.
     */
    private String accountType = "FREEMIUM";
    private ClientDeviceType clientDeviceType = ClientDeviceType.OTHER;
    private MobileUserType mobileUserType = MobileUserType.OTHER;

    public void setAccountType(String userAccountType) {
        this.accountType = userAccountType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setClientDeviceType(ClientDeviceType clientDeviceType) {
        this.clientDeviceType = clientDeviceType;
    }

    public ClientDeviceType getClientDeviceType() {
        return clientDeviceType;
    }

    public void setMobileUserType(MobileUserType mobileUserType) {
        this.mobileUserType = mobileUserType;
    }

    public MobileUserType getMobileUserType() {
        return mobileUserType;
    }
}
