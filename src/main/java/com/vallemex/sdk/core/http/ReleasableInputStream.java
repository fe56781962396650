package com.vallemex.sdk.core.http;

import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response body that hands its connection back to the pool when it is closed.
 */
class ReleasableInputStream extends FilterInputStream {
    private final HttpRequestBase request;

    ReleasableInputStream(HttpRequestBase request, InputStream in) {
        super(in);
        this.request = request;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            request.releaseConnection();
        }
    }
}
