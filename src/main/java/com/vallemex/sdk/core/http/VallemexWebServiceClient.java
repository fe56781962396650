package com.vallemex.sdk.core.http;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpMessage;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;

import com.orhanobut.logger.Logger;
import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.HttpException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.exception.UncheckedIOException;
import com.vallemex.sdk.core.util.IOUtils;
import com.vallemex.sdk.core.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Properties;

import org.json.simple.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public abstract class VallemexWebServiceClient {
    /**
     * Filled once by the constructor. It stays empty when no properties stream is supplied.
     */
    private Properties uriMap = new Properties();

    /**
     * Runs getUriPropertiesInputStream() before subclass field initializers have run, so
     * implementations must not rely on their own instance fields.
     */
    public VallemexWebServiceClient() {

        InputStream is = getUriPropertiesInputStream();

        // A missing stream is only logged. Construction continues with an empty uriMap.
        if (is == null) {
            Logger.e("error", new RuntimeException("can't loaded uri properties"));
        } else {
            try {
                uriMap.load(is);
            } catch (IOException e) {
                // A stream that exists but cannot be read aborts construction.
                throw new RuntimeException(" can't loaded uri properties", e);
            } finally {
                // The stream is closed whether or not loading succeeded, and close errors are
                // ignored.
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Executes a HttpGet request to makeRequest a GET request. Will be handlers response
     * for possible errors.
     *
     * @param request The HttpGet request to send.
     * @return The string representation of the response contents.
     * @exception com.vallemex.sdk.core.exception.SdkRuntimeException The exception which indicates of a generic service exception.
     * @exception HttpException The exception which indicates of an http level exception.
     */
    protected String makeRequest(HttpGet request) throws SdkRuntimeException, HttpException {
        return makeGenericRequest(request);
    }

    /**
     * Executes a HttpGet request issued to makeRequest a GET request and writes the response output
     * to the output stream provided. Will be handlers response for possible errors.
     *
     * @param request      The HttpGet request to send.
     * @param outputStream The stream to which the response should be written to.
     * @exception com.vallemex.sdk.core.exception.SdkRuntimeException The exception which indicates of a generic service exception.
     * @exception HttpException The exception which indicates of an http level exception.
     */
    protected void makeRequest(HttpGet request, OutputStream outputStream) throws SdkRuntimeException, HttpException {
        makeGenericRequest(request, outputStream);
    }

    /**
     * Executes a HttpPost request to makeRequest a POST request and provides a string representation
     * of the result, if any, to the caller.
     *
     * @param request The HttpPost request to send.
     * @return The string representation of the response contents.
     * @exception com.vallemex.sdk.core.exception.SdkRuntimeException The exception which indicates of a generic service exception.
     * @exception HttpException The exception which indicates of an http level exception.
     */
    protected String makeRequest(HttpPost request) throws SdkRuntimeException, HttpException {
        return makeGenericRequest(request);
    }

    /**
     * Executes a HttpPost request that is issued to makeRequest a POST request and writes the response output
     * to the output stream provided. Will be handlers response for possible errors.
     *
     * @param request      The HttpPost request to send.
     * @param outputStream The stream to which the response should be written to.
     * @exception com.vallemex.sdk.core.exception.SdkRuntimeException The exception which indicates of a generic service exception.
     * @exception HttpException The exception which indicates of an http level exception.
     */
    protected void makeRequest(HttpPost request, OutputStream outputStream) throws SdkRuntimeException, HttpException {
        makeGenericRequest(request, outputStream);
    }

    /**
     * Sets the session id to the message which is being used
     * for communicating with the server.
     *
     * @param request   The current request.
     * @param sessionId The session id.
     */
    protected void setSessionIdHeader(HttpMessage request, String sessionId) {
        // setHeader replaces any earlier value under this name, so calling it again leaves exactly
        // one session header.
        request.setHeader("x-vallemex-mapi-sid", sessionId);
    }

    /**
     * Executes the request and returns the result as a String.
     */
    private String makeGenericRequest(HttpRequestBase request)
            throws SdkRuntimeException, HttpException {

        // The whole body is buffered in memory before it is decoded as UTF-8.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        makeGenericRequest(request, outputStream);
        return StringUtils.bytesToString(outputStream.toByteArray(), "UTF-8");
    }

    /**
     * Executes the HttpClient request and provides the results to the output stream provided.
     */
    private void makeGenericRequest(HttpRequestBase request, OutputStream outputStream)
            throws SdkRuntimeException, HttpException {

        HttpClient client = HttpClientManager.getClient();
        HttpResponse response;
        try {
            // A transport failure surfaces as the unchecked UncheckedIOException rather than
            // IOException.
            response = client.execute(request);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // For status 400 and above the body goes to a private buffer, so the caller's stream never
        // receives raw error bytes.
        OutputStream localOutputStream = outputStream;
        int httpStatusCode = response.getStatusLine().getStatusCode();
        boolean isHttpErrorStatus = false;

        ByteArrayOutputStream errorOutputStream = null;
        if (httpStatusCode >= 400) {
            isHttpErrorStatus = true;
            errorOutputStream = new ByteArrayOutputStream();
            localOutputStream = errorOutputStream;
        }

        try {
            HttpEntity responseEntity = response.getEntity();

            if (responseEntity != null) {
                try {
                    responseEntity.writeTo(localOutputStream);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        } finally {
            // Runs in finally so the connection is released even when copying the body fails.
            request.releaseConnection();
        }

        // An error body that parses as a Vallemex JSON response is handed to the caller's stream
        // without throwing. For example, a 404 with an HTML body throws HttpException(404, body),
        // while a 404 with error JSON is returned like a normal response.
        if (isHttpErrorStatus) {
            String responseBody = StringUtils.bytesToString(errorOutputStream.toByteArray(), "UTF-8");

            if (!isVallemexErrorResponse(responseBody)) {
                /*
                 * Http code may not always be a vallemex error response code.
                 * If it is not a valid vallemex error response, handle as an HttpException.
                 */
                throw new HttpException(httpStatusCode, responseBody);
            }
            // Write the error response to the output stream.
            IOUtils.writeTo(responseBody, "UTF-8", outputStream);
        }
    }

    /**
     * Executes the HttpClient request and provides the results in the form of an input stream.
     */
    protected InputStream makeGenericIsRequest(HttpRequestBase request)
            throws SdkRuntimeException, HttpException {

        // Unlike makeGenericRequest, the connection is not released here. The request is passed
        // along with the content to the returned stream.
        HttpClient client = HttpClientManager.getClient();
        HttpResponse response;
        try {
            response = client.execute(request);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        int httpStatusCode = response.getStatusLine().getStatusCode();
        try {
            // Every status of 400 and above throws HttpException here, whatever the body holds.
            // There is no check for a Vallemex error response.
            if (httpStatusCode >= 400) {
                ByteArrayOutputStream errorOutputStream = new ByteArrayOutputStream();
                response.getEntity().writeTo(errorOutputStream);
                String responseBody = StringUtils.bytesToString(errorOutputStream.toByteArray(), "UTF-8");
                throw new HttpException(httpStatusCode, responseBody);
            }
            InputStream is = response.getEntity().getContent();
            return new ReleasableInputStream(request, is);
        } catch (IOException e) {
            // IOExceptions from reading either the error body or the content are wrapped as
            // SdkRuntimeException.
            throw new SdkRuntimeException(e);
        }
    }

    /**
     * Error json response class.
     */
    private static class ErrorJSONResponse extends VallemexJSONApiResponse {
        private ErrorJSONResponse(String jsonObj) throws SdkRuntimeException {
            super(jsonObj);
        }

        @Override
        protected Object parseResponse(JSONObject jsonObject) {
            return null;
        }
    }

    /**
     * Helper to test the error response coming back from vallemex is actually a valid response.
     */
    private boolean isVallemexErrorResponse(String response) {
        // Any exception thrown by the constructor, of any type, counts as "not a Vallemex error
        // response".
        try {
            new ErrorJSONResponse(response);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns a UrlEncodedFormEntity given the parameters and encoding specified.
     */
    protected UrlEncodedFormEntity getNewUrlEncodedFormEntity(List<NameValuePair> formParams, String encoding)
            throws EncodingException {

        try {
            return new UrlEncodedFormEntity(formParams, encoding);
        } catch (UnsupportedEncodingException e) {
            // Carries the rejected encoding name so the failing charset is visible.
            throw new EncodingException(encoding, e);
        }
    }

    /**
     * Returns a URIBuilder that can be used to add path segments and query segments for a given URI.
     */
    protected URIBuilder getNewUriBuilder(String uri) throws SdkRuntimeException {
        try {
            return new URIBuilder(uri);
        } catch (URISyntaxException e) {
            // The unparseable uri string becomes the exception message.
            throw new SdkRuntimeException(uri, e);
        }
    }

    /**
     * Builds and returns a URI for a given URIBuilder.
     *
     * @throws com.vallemex.sdk.core.exception.SdkRuntimeException A generic exception that is thrown for all errors
     *                                                           that are not network related in the client SDK.
     */
    protected URI buildUri(URIBuilder builder) throws SdkRuntimeException {
        try {
            return builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }
    }

    /**
     * Called from the constructor. It may return null, which leaves uriMap empty.
     */
    protected abstract InputStream getUriPropertiesInputStream();

}
