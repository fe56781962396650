package com.vallemex.sdk.core.http;

import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.config.RequestConfig;
import ch.boye.httpclientandroidlib.impl.client.HttpClients;
import ch.boye.httpclientandroidlib.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Holds the one HTTP client that every web client shares. Its pooled connection manager lets the
 * app's many background tasks call the SDK at once; each request releases its connection.
 */
public final class HttpClientManager {
    private static final int MAX_CONNECTIONS = 20;
    private static final int TIMEOUT_MILLIS = 60000;

    private static HttpClient client;

    private HttpClientManager() {
    }

    public static synchronized HttpClient getClient() {
        if (client == null) {
            PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
            connectionManager.setMaxTotal(MAX_CONNECTIONS);
            connectionManager.setDefaultMaxPerRoute(MAX_CONNECTIONS);
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT_MILLIS)
                    .setSocketTimeout(TIMEOUT_MILLIS)
                    .build();
            client = HttpClients.custom()
                    .setConnectionManager(connectionManager)
                    .setDefaultRequestConfig(requestConfig)
                    .build();
        }
        return client;
    }
}
