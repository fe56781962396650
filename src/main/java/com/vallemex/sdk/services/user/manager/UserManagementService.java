/*
 * Public facade over user management that builds one web client for the auth endpoint and forwards
 * each call to it unchanged, so results and SdkRuntimeException failures come straight from that
 * client.
 */
package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.net.URL;
import java.util.List;

public class UserManagementService {
    private UserManagerWebClient userManagerWebClient;

    public UserManagementService(URL authServerEndpoint) {
        userManagerWebClient = new UserManagerWebClient(authServerEndpoint);
    }

    public WebSession registerUser(UserUuid userUUID, String userAgentName, String userAccountNo) throws SdkRuntimeException {
        return getUserManagerWebClient().registerUser(userUUID, userAgentName, userAccountNo);
    }

    public RegisterDeviceResponse registerDevice(DeviceUuid deviceUUID, String deviceMAC) throws SdkRuntimeException {
        return getUserManagerWebClient().registerDevice(deviceUUID, deviceMAC);
    }

    /**
     * Looks up boxes by user and returns the user with its connected boxes, while
     * listRegisteredStbAccounts goes the other way, from a box to its registered users.
     */
    public ConnectedStbs listConnectedStbAccount(UserUuid userUUID, String userAgentName, String userAccountNo) throws SdkRuntimeException {
        return getUserManagerWebClient().listConnectedStbAccount(userUUID, userAgentName, userAccountNo);
    }

    public RegisteredStbAccounts listRegisteredStbAccounts(DeviceUuid deviceUUID, String deviceMAC) throws SdkRuntimeException {
        return getUserManagerWebClient().listRegisteredStbAccounts(deviceUUID, deviceMAC);
    }

    /**
     * Returns the client's list of Booleans for the given UUIDs as is, and this wrapper adds no
     * check on length or order.
     */
    public List<Boolean> isUsersRegistered(List<UserUuid> uids) {
        return getUserManagerWebClient().isUsersRegistered(uids);
    }

    @Deprecated
    public boolean createUser(DetailedUserCreationParams userCreationParams) throws SdkRuntimeException {
        return getUserManagerWebClient().createUser(userCreationParams);
    }

    private UserManagerWebClient getUserManagerWebClient() {
        return userManagerWebClient;
    }
}
