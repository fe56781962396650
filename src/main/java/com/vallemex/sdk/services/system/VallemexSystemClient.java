/*
 * Issues the system service's HTTP GET calls and turns their JSON bodies into model objects.
 * getApiVersion builds its URI from the server URL given at construction, while
 * validateMobileAppVersion uses the endpoint passed on each call and never reads that field. Each
 * call builds a URI, sends it through the inherited makeRequest and hands the body to a response
 * class whose getParsedValue yields the result.
 */
package com.vallemex.sdk.services.system;

import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.util.StringUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

class VallemexSystemClient extends VallemexWebServiceClient {
    private URL serverUrl;

    VallemexSystemClient(URL serverUrl) {
        this.serverUrl = serverUrl;
    }

    ApiVersion getApiVersion(String type) throws SdkRuntimeException {
        URIBuilder builder = getNewUriBuilder(getServerUrl() + "/mobile/version");
        // The type parameter is added only when non-empty, so a null or "" type queries
        // /mobile/version with no type.
        if (!StringUtils.isEmpty(type)) {
            builder.setParameter("type", type);
        }
        URI uri = buildUri(builder);

        HttpGet getRequest = new HttpGet(uri);
        String jsonResponse = makeRequest(getRequest);
        ApiVersionResponse apiVersionResponse = new ApiVersionResponse(jsonResponse);
        return apiVersionResponse.getParsedValue();
    }

    MobileAppVersion validateMobileAppVersion(URL authServerEndpoint, String appName, String appVersion) throws  SdkRuntimeException {
        URI uri;

        String uriStr = authServerEndpoint + "/mobile/validateApplicationVersion";
        try {
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("version", appVersion).setParameter("application_name", appName);
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }

        HttpGet getRequest = new HttpGet(uri);
        String response = makeRequest(getRequest);
        MobileAppVersionResponse mobileAppVersionResponse = new MobileAppVersionResponse(response);
        return mobileAppVersionResponse.getParsedValue();
    }

    private URL getServerUrl() {
        return serverUrl;
    }

    @Override
    protected InputStream getUriPropertiesInputStream() {
        // The path is resolved by this class's loader, and getResourceAsStream returns null when
        // the file is absent.
        return this.getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/system/uri.properties");
    }
}
