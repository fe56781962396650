/*
 * Downloads file content straight from a URL that the API hands out, and falls back to the regular
 * FileSystemWebClient path when that is not possible. For a file whose ID starts with one of the
 * DirectIoConstants prefixes, getDirectDownloadInfo first asks the /mobile/direct/dUrl endpoint
 * for a URL plus request headers. The private getFileContentDirectly overloads then issue a plain
 * GET to that URL carrying exactly those headers. An SdkRuntimeException along that path is caught
 * in the public getFileContent overloads, which then retry through the superclass.
 */
package com.vallemex.sdk.services.filesystem;

import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.BadParametersException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

class DirectDownloadFsWebClient extends FileSystemWebClient {

    DirectDownloadFsWebClient(WebSession webSession) {
        super(webSession);
    }

    @Override
    void getFileContent(RemoteFile remoteFile, OutputStream outputStream) throws SdkRuntimeException {
        assertFile(remoteFile);
        if (isSupportsDirectDownload(remoteFile)) {
            try {
                getFileContentDirectly(remoteFile, outputStream);
                return;
            } catch (SdkRuntimeException e) {
                e.printStackTrace();
            }
        }
        super.getFileContent(remoteFile, outputStream);
    }

    @Override
    InputStream getFileContent(RemoteFile remoteFile) throws SdkRuntimeException {
        assertFile(remoteFile);
        if (isSupportsDirectDownload(remoteFile)) {
            try {
                // The stream from the direct GET is returned unread, so only errors raised while
                // fetching the info or opening the request lead to the fallback, not errors that
                // occur later while the caller reads.
                return getFileContentDirectly(remoteFile);
            } catch (SdkRuntimeException e) {
                e.printStackTrace();
            }
        }
        return super.getFileContent(remoteFile);
    }

    DirectDownloadInfo getDirectDownloadInfo(RemoteFile remoteFile) throws SdkRuntimeException {
        // Rejects IDs without a known prefix before any network call, so
        // FileSystemService.getFileDirectUrl gets BadParametersException for unsupported files.
        if (!isSupportsDirectDownload(remoteFile)) {
            throw new BadParametersException("Unsupported file type");
        }

        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/direct/dUrl";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", remoteFile.getId());
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        // The session header goes only on this API call; the later GET to the returned URL carries
        // just the headers the server supplied.
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);
        // The anonymous subclass supplies parseResponse, turning the JSON object it receives into
        // a DirectDownloadInfo via fromJson.
        FsJSONApiResponse<DirectDownloadInfo> urlResponse = new FsJSONApiResponse<DirectDownloadInfo>(json) {
            @Override
            protected DirectDownloadInfo parseResponse(JSONObject jsonObject) {
                return DirectDownloadInfo.fromJson(jsonObject);
            }
        };

        return urlResponse.getParsedValue();
    }
    private void getFileContentDirectly(RemoteFile remoteFile, OutputStream outputStream) throws SdkRuntimeException {
        DirectDownloadInfo ddi = getDirectDownloadInfo(remoteFile);
        HttpGet getRequest = new HttpGet(ddi.getUrl());
        Map<String, String> headers = ddi.getHeaders();
        // setHeader replaces any header of the same name already on the request, so each
        // server-supplied name ends up with one value.
        for (String name : headers.keySet()) {
            getRequest.setHeader(name, headers.get(name));
        }

        makeRequest(getRequest, outputStream);
    }

    private InputStream getFileContentDirectly(RemoteFile remoteFile) throws SdkRuntimeException {
        DirectDownloadInfo ddi = getDirectDownloadInfo(remoteFile);
        HttpGet getRequest = new HttpGet(ddi.getUrl());
        Map<String, String> headers = ddi.getHeaders();
        for (String name : headers.keySet()) {
            getRequest.setHeader(name, headers.get(name));
        }

        return makeGenericIsRequest(getRequest);
    }

    private boolean isSupportsDirectDownload(RemoteFile remoteFile) {
        // Matches on the ID's leading characters: an ID "d123" passes via DROPBOX_PREFIX, while
        // "z123" matches none and returns false. A null ID throws NullPointerException here.
        String fid = remoteFile.getId();
        return fid.startsWith(DirectIoConstants.DROPBOX_PREFIX) ||
                fid.startsWith(DirectIoConstants.GOOGLE_PREFIX) ||
                fid.startsWith(DirectIoConstants.SKYDRIVE_PREFIX) ||
                fid.startsWith(DirectIoConstants.PICASAWEB_PREFIX) ||
                fid.startsWith(DirectIoConstants.MYSTORAGE_PREFIX);
    }


    /**
     * Holds the URL and headers returned by /mobile/direct/dUrl, filled in only through fromJson.
     */
    static class DirectDownloadInfo {
        private String url;
        private Map<String, String> headers;

        String getUrl() {
            return url;
        }

        Map<String, String> getHeaders() {
            return headers;
        }

        @SuppressWarnings("unchecked")
        static DirectDownloadInfo fromJson(JSONObject jo) {
            DirectDownloadInfo ddi = new DirectDownloadInfo();
            ddi.url = (String) jo.get("url");

            // A response without a headers object leaves jHeaders null and the loop throws
            // NullPointerException; a non-string header value fails its cast with
            // ClassCastException.
            JSONObject jHeaders = (JSONObject) jo.get("headers");
            Map<String, String> headers = new HashMap<String, String>();
            for (Object jKey: jHeaders.keySet()) {
                String key = (String) jKey;
                String value = (String) jHeaders.get(jKey);
                headers.put(key, value);
            }
            ddi.headers = headers;

            return ddi;
        }
    }
}
