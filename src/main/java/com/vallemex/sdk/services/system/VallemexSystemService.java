/*
 * Public entry point for system calls that owns one client bound to the server URL and forwards
 * getApiVersion to it.
 */
package com.vallemex.sdk.services.system;

import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.net.URL;

public class VallemexSystemService {
    private VallemexSystemClient vallemexSystemClient;

    public VallemexSystemService(URL serverUrl) {
        vallemexSystemClient = new VallemexSystemClient(serverUrl);
    }

    public ApiVersion getApiVersion(String type) throws SdkRuntimeException {
        return getVallemexSystemClient().getApiVersion(type);
    }

    private VallemexSystemClient getVallemexSystemClient() {
        return vallemexSystemClient;
    }

    public MobileAppVersion validateMobileAppVersion(URL authServerEndpoint, String appName, String appVersion) throws SdkRuntimeException {
        // Version validation builds a fresh client with no server URL, because that call takes its
        // endpoint as an argument.
        VallemexSystemClient vallemexSystemClient = new VallemexSystemClient(null);
        return vallemexSystemClient.validateMobileAppVersion(authServerEndpoint, appName, appVersion);
    }
}
