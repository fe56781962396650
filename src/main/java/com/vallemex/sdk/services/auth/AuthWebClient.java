/*
 * Sends HTTP requests to the auth service and turns its JSON replies into sessions, tokens and
 * OAuth session data. Each method builds a GET or POST against a path under an endpoint, adds the
 * session id header when it acts for an existing session, calls makeRequest for the raw JSON, and
 * hands that text to an AuthJSONApiResponse subclass so error codes go through the auth
 * translator. Requests made for an existing session take their base URL from that session's API
 * endpoint, while the login and family methods use the auth endpoint passed in. Form bodies are
 * URL-encoded as UTF-8.
 */
package com.vallemex.sdk.services.auth;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.vallemex.sdk.core.auth.LoginToken;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.ClientDevice;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.client.User;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.exception.UncheckedIOException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.util.StringUtils;
import com.vallemex.sdk.core.util.UrlUtils;
import com.vallemex.sdk.services.auth.exception.OAuthSessionNotFoundException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class AuthWebClient extends VallemexWebServiceClient {

    /**
     * Posts the credentials, then builds a session whose API endpoint is the server_url from the
     * reply when that is non-empty, and the auth endpoint otherwise; a reply without server_url
     * therefore keeps every later call for this session on authServerEndpoint.
     */
    WebSession login(URL authServerEndpoint, ClientDevice clientDevice,
                     VallemexCredentials credentials) throws SdkRuntimeException {
        String serverResponse = makeCredentialsLoginRequest(authServerEndpoint,
                credentials, clientDevice);
        LoginResponse response = new LoginResponse(serverResponse);
        String sessionId = response.getSessionId();
        URL apiEndpointUrl = authServerEndpoint;
        String url = response.getServerUrl();
        if (!StringUtils.isEmpty(url)) {
            apiEndpointUrl = UrlUtils.toURL(url);
        }
        // The user name comes from the credentials rather than the reply; the second field stays
        // empty and only the account type comes from the server.
        User user = new User(credentials.getUserName(), "",
                response.getAccountType());
        return new WebSessionImpl(sessionId, apiEndpointUrl, user);
    }

    /**
     * Returns true or throws: checkForError runs before invalidate, so a server error leaves the
     * session usable. An already invalidated session throws IllegalStateException from
     * getSessionId before any request is sent.
     */
    boolean logout(WebSession session) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(session.getApiEndpointUrl()
                + "/mobile/logout");
        setSessionIdHeader(postRequest, session.getSessionId());
        String json = makeRequest(postRequest);
        VallemexJSONApiResponse resp = new StatusCodeResponse(json);
        resp.checkForError();
        session.invalidate();
        return true;
    }

    VallemexLoginToken getLoginToken(WebSession webSession)
            throws SdkRuntimeException {
        // Sends a GET to the root of the session's API endpoint with the session header, and
        // returns the token parsed by TokenResponse.
        HttpGet getRequest = new HttpGet(webSession.getApiEndpointUrl() + "/");
        setSessionIdHeader(getRequest, webSession.getSessionId());
        String response = makeRequest(getRequest);
        TokenResponse tokenResponse = new TokenResponse(response);
        return tokenResponse.getParsedValue();
    }

    /**
     * Opens an OAuth authorization for the named service; sessionName is added to the query only
     * when non-empty, so null and "" produce the same request. A malformed endpoint string
     * surfaces as SdkRuntimeException carrying that string.
     */
    ServiceOAuthSession getServiceOAuthURL(WebSession webSession,
                                           String serviceName, String sessionName) {
        String uriStr = webSession.getApiEndpointUrl() + "/mobile/oauth/open";

        URI uri;

        try {
            // URIBuilder encodes parameter values, so a service name containing spaces or
            // ampersands is escaped in the query rather than breaking it.
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("serviceName", serviceName);

            if (!StringUtils.isEmpty(sessionName)) {
                builder.setParameter("sessionName", sessionName);
            }

            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }

        HttpGet getRequest = new HttpGet(uri);

        setSessionIdHeader(getRequest, webSession.getSessionId());

        String jsonResponse = makeRequest(getRequest);

        ServiceOAuthSessionResponse response = new ServiceOAuthSessionResponse(
                jsonResponse);
        return response.getParsedValue();
    }

    /**
     * Builds its query the same way as getServiceOAuthURL but with serviceName alone, and reads
     * the reply through getServiceOAuthSessionStatus rather than getParsedValue.
     */
    ServiceOAuthSessionStatus getServiceOAuthSessionStatus(WebSession webSession,
                                                           String serviceName) {
        String uriStr = webSession.getApiEndpointUrl()
                + "/mobile/oauth/status";
        URI uri;

        try {
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("serviceName", serviceName);
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest, webSession.getSessionId());
        String jsonResponse = makeRequest(getRequest);
        ServiceOAuthSessionStatusResponse response = new ServiceOAuthSessionStatusResponse(
                jsonResponse);
        return response.getServiceOAuthSessionStatus();
    }

    /**
     * Returns false only when the reply's error maps to OAuthSessionNotFoundException, so
     * cancelling a session the server no longer knows is a soft failure; any other error is thrown
     * to the caller.
     */
    boolean cancelServiceOAuthSession(WebSession webSession, String serviceName)
            throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(webSession.getApiEndpointUrl()
                + "/mobile/oauth/cancel");

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("serviceName", serviceName));
        UrlEncodedFormEntity requestEntity;

        // UTF-8 is a charset every Java platform must support, so this catch exists to satisfy the
        // checked exception declared by the entity constructor.
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        setSessionIdHeader(postRequest, webSession.getSessionId());
        postRequest.setEntity(requestEntity);
        String jsonResponse = makeRequest(postRequest);
        AuthJSONApiResponse response = new StatusCodeResponse(jsonResponse);
        boolean success = false;

        try {
            response.checkForError();
            success = true;
        } catch (OAuthSessionNotFoundException e) {
            success = false;
        }

        return success;
    }

    /**
     * Posts with only the session header and no body; success means checkForError returned without
     * throwing.
     */
    void confirmFlickrOAuth(WebSession webSession) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(webSession.getApiEndpointUrl()
                + "/mobile/oauth/flickr");
        setSessionIdHeader(postRequest, webSession.getSessionId());
        String jsonResponse = makeRequest(postRequest);
        AuthJSONApiResponse response = new StatusCodeResponse(jsonResponse);
        response.checkForError();
    }

    /**
     * sessionId is optional: when null only serviceName is posted, and when present it is sent as
     * its decimal string, so 42 becomes "42".
     */
    void removeOAuthData(WebSession webSession, String serviceName,
                         Integer sessionId) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(webSession.getApiEndpointUrl()
                + "/mobile/oauth/clear");
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("serviceName", serviceName));

        if (sessionId != null) {
            formParams.add(new BasicNameValuePair("sessionId", sessionId
                    .toString()));
        }

        UrlEncodedFormEntity requestEntity;

        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        setSessionIdHeader(postRequest, webSession.getSessionId());
        postRequest.setEntity(requestEntity);
        String jsonResponse = makeRequest(postRequest);
        AuthJSONApiResponse response = new StatusCodeResponse(jsonResponse);
        response.checkForError();
    }

    /**
     * Builds the credential login form from username, password and the device's toString form,
     * with no session header because no session exists yet.
     */
    private String makeCredentialsLoginRequest(URL authServerEndpoint,
                                               VallemexCredentials credentials, ClientDevice clientDevice)
            throws UncheckedIOException {
        HttpPost postRequest = new HttpPost(authServerEndpoint.toString()
                + "/mobile/login");
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("username", credentials
                .getUserName()));
        formParams.add(new BasicNameValuePair("password", credentials
                .getPassword()));
        formParams.add(new BasicNameValuePair("device", clientDevice.toString()));
        UrlEncodedFormEntity requestEntity;

        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);
        return makeRequest(postRequest);
    }

    /**
     * Token login variant that posts to a full URL supplied by the caller rather than to a path
     * under an endpoint.
     */
    private String makeTokenLoginRequest(String url, LoginToken loginToken,
                                         ClientDevice clientDevice) throws UncheckedIOException {
        HttpPost postRequest = new HttpPost(url);
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("token", loginToken.getToken()));
        formParams.add(new BasicNameValuePair("device", clientDevice
                .toString()));
        UrlEncodedFormEntity requestEntity;

        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }

        postRequest.setEntity(requestEntity);
        return makeRequest(postRequest);
    }

    @Override
    protected InputStream getUriPropertiesInputStream() {
        // Loads the URI properties from the class path; getResourceAsStream returns null, not an
        // exception, when the resource is absent.
        return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/auth/uri.properties");
    }


    /**
     * Fetches all family sessions for a user, identified by the userUID and AGENT_NM query
     * parameters; no session header is sent.
     */
    List<WebSession> familyLogin(URL authEndpoint, UserUuid userUuid, String userAgent) {
        String uriStr = authEndpoint.toString() + "/mobile/getFamilySessionForUser";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("userUID", userUuid.getValue());
        builder.setParameter("AGENT_NM", userAgent);
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        String jsonResponse = makeRequest(getRequest);

        AuthJSONApiResponse<List<WebSession>> response = new AuthJSONApiResponse<List<WebSession>>(jsonResponse) {
            @Override
            protected List<WebSession> parseResponse(JSONObject jsonObject) {

                // The reply must carry a sessions array, and each element needs a user object and
                // a session object with an id.
                JSONArray sessions = (JSONArray) jsonObject.get("sessions");

                // Sized to the array so one WebSessionImpl is added per element, in reply order.
                List<WebSession> result = new ArrayList<WebSession>(sessions.size());

                for (Object obj : sessions) {
                    JSONObject jso = (JSONObject) obj;
                    JSONObject userJson = (JSONObject) jso.get("user");

                    User familyUser = User.fromJson(userJson);
                    String sessionId = (String) ((JSONObject) jso.get("session")).get("id");
                    // Every family session points at authEndpoint itself, since this reply carries
                    // no server URL.
                    result.add(new WebSessionImpl(sessionId, authEndpoint, familyUser));
                }

                return result;
            }
        };

        return response.getParsedValue();
    }

    /**
     * Looks up one family session by set-top device id; the user and session objects sit at the
     * top level of the reply instead of inside an array.
     */
    WebSession familyLogin(URL authEndpoint, DeviceUuid deviceUuid) {

        String uriStr = authEndpoint.toString() + "/mobile/getFamilySessionForSetTopBox";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("deviceUID", deviceUuid.getValue());

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        String jsonResponse = makeRequest(getRequest);

        AuthJSONApiResponse<WebSession> response = new AuthJSONApiResponse<WebSession>(jsonResponse) {
            @Override
            protected WebSession parseResponse(JSONObject jsonObject) {
                User user = User.fromJson((JSONObject) jsonObject.get("user"));
                JSONObject sessionJson = (JSONObject) jsonObject.get("session");
                return new WebSessionImpl((String) sessionJson.get("id"), authEndpoint, user);
            }
        };

        return response.getParsedValue();

    }


    /**
     * The parameters are final because the anonymous parser below captures them.
     */
    WebSession login(final URL authServerEndpoint, final String userAccountNo, String userAgent) throws SdkRuntimeException {

        String uriStr = authServerEndpoint.toString() + "/mobile/loginByPersonNo";
        HttpPost postRequest = new HttpPost(uriStr);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("ACCOUNT_NO", userAccountNo));
        formParams.add(new BasicNameValuePair("AGENT_NM", userAgent));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");

        postRequest.setEntity(requestEntity);
        String json = makeRequest(postRequest);

        AuthJSONApiResponse<WebSession> responseParser = new AuthJSONApiResponse<WebSession>(json) {
            @Override
            protected WebSession parseResponse(JSONObject jsonObject) {
                String sessionId = (String) jsonObject.get("session_id");
                String accountType = (String) jsonObject.get("account_type");
                // The reply gives no user name, so the user is built with empty strings and the
                // account number is stored as its user id; the session endpoint is
                // authServerEndpoint.
                User user = new User("", "", accountType);
                user.setUserId(userAccountNo);
                return new WebSessionImpl(sessionId, authServerEndpoint, user);
            }
        };

        return responseParser.getParsedValue();
    }

}
