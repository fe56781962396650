package com.vallemex.sdk.services.auth;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.ClientDevice;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.net.URL;
import java.util.List;

/**
 * This class is used to authenticate a user with Vallemex. The credentials
 * are sent to the Vallemex auth service and if successful, a {@code WebSession }
 * is returned, along with some additional user data.
 * <pre>
 * {@code
 * AuthService as = new AuthService(authServerEndpoint, clientDevice);
 * WebSession webSession = as.login(new VallemexCredentials(userName,
 *   password));
 * }
 * </pre>
 */
public class AuthService {
    private URL authServerEndpoint;
    private ClientDevice clientDevice;
    private AuthWebClient authWebClient;

    /**
     * Create a new AuthService
     *
     * @param authServerEndpoint The base URL for Vallemex auth service
     * @param clientDevice       The client device used for the session
     */
    public AuthService(URL authServerEndpoint, ClientDevice clientDevice) {
        this.authServerEndpoint = authServerEndpoint;
        this.clientDevice = clientDevice;
        authWebClient = new AuthWebClient();
    }

    /**
     * Authenticate the given credentials with the backing auth service and
     * return a WebSession.
     *
     * @param credentials The credentials for the user to authenticate as
     * @return a web session
     * @throws SdkRuntimeException if login fails
     */
    public WebSession login(VallemexCredentials credentials)
            throws SdkRuntimeException {
        return getAuthWebClient().login(getAuthServerEndpoint(),
                getClientDevice(), credentials);
    }

    /**
     * Logs the given user session out of the backing auth service. The
     * web session is invalidated as well.
     *
     * @param webSession The web session to invalidate
     * @return True if logout succeeds
     */
    public boolean logout(WebSession webSession) {
        return getAuthWebClient().logout(webSession);
    }

    /**
     * Retrieve a login token from the auth service for the given session.
     *
     * @param webSession The web session to get a token for
     * @return A new login token
     */
    public VallemexLoginToken getLoginToken(WebSession webSession)
            throws SdkRuntimeException {
        return getAuthWebClient().getLoginToken(webSession);
    }

    private AuthWebClient getAuthWebClient() {
        return authWebClient;
    }

    public URL getAuthServerEndpoint() {
        return authServerEndpoint;
    }

    public ClientDevice getClientDevice() {
        return clientDevice;
    }

    /**
     * 아이디 패밀리에서 패밀리 세션을 가져옴
     */
    public List<WebSession> familyLogin(UserUuid userUuid, String userAgent) {
        return getAuthWebClient().familyLogin(getAuthServerEndpoint(), userUuid, userAgent);
    }

    /**
     * 셋탑박스UUID로 패밀리 세션 가져옴
     */
    public WebSession familyLogin(DeviceUuid deviceUuid) {
        return getAuthWebClient().familyLogin(getAuthServerEndpoint(), deviceUuid);
    }

    /**
     *  회원의 회원번호로 WebSession을 얻음.
     * @param userAccountNo  회원의 회원번호
     * @return WebSession
     */
    public WebSession login(String userAccountNo, String userAgent) throws SdkRuntimeException {
        return getAuthWebClient().login(getAuthServerEndpoint(), userAccountNo, userAgent);
    }

}
