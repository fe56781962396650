/*
 * Uploads into folders whose ID starts with DirectIoConstants.GOOGLE_PREFIX by sending the data
 * straight to a URL the API supplies; any other target goes through FileSystemWebClient.uploadFile
 * unchanged. googleUpload first calls initiateDirectUpload, which asks /mobile/direct/dUploadInit
 * for the upload URL, headers and MIME type. It then wraps a JSON title record and the caller's
 * stream into a streamed multipart body from createMultipartEntity. Finally it sends that body in
 * one PUT through the shared client from HttpClientManager.
 */
package com.vallemex.sdk.services.filesystem;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPut;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;
import ch.boye.httpclientandroidlib.entity.InputStreamEntity;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.HttpException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.exception.UncheckedIOException;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.core.http.HttpClientManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

class DirectUploadFsWebClient extends FileSystemWebClient {
    public DirectUploadFsWebClient(WebSession webSession) {
        super(webSession);
    }

    @Override
    RemoteFileImpl uploadFile(RemoteFile targetDir, String targetFileName, InputStream data, Date createdDateTime) throws SdkRuntimeException {
        // Only the target folder's ID is tested; the file name and data play no part in choosing
        // the path.
        return targetDir.getId().startsWith(DirectIoConstants.GOOGLE_PREFIX) ?
                googleUpload(targetDir, targetFileName, data, createdDateTime):
                super.uploadFile(targetDir, targetFileName, data, createdDateTime);
    }


    /**
     * Asks the server for an upload URL, headers and MIME type, then sends one PUT. The body is
     * multipart/related: JSON metadata first, then the raw data. Errors from initiateDirectUpload
     * propagate. After that point a transport failure throws UncheckedIOException and an HTTP
     * status of 400 or above throws HttpException. On success the method returns null.
     */
    @SuppressWarnings("unchecked")
    public RemoteFileImpl googleUpload(RemoteFile targetFolder, String targetFileName, InputStream dataInputStream, Date createdDateTime) {

        // Runs before any client or stream is touched, so an error here leaves dataInputStream
        // unread.
        DirectUploadInfo directUploadInfo = initiateDirectUpload(targetFolder, targetFileName);

        HttpClient httpClient = HttpClientManager.getClient();

        try {
            HttpPut httpPut = new HttpPut(directUploadInfo.getUploadUrl());
            Map<String, String> headers = directUploadInfo.getHeaders();
            // setHeader keeps one value per name; the map comes straight from the dUploadInit
            // response.
            for (String headerName : headers.keySet()) {
                httpPut.setHeader(headerName, headers.get(headerName));
            }

            String dataMimeType = directUploadInfo.getFileMimeType();
            // The metadata part carries only the title, e.g. targetFileName "a.jpg" gives
            // {"title":"a.jpg"}.
            JSONObject jsonMetaData = new JSONObject(Collections.singletonMap("title", targetFileName));
            InputStreamEntity reqEntity = createMultipartEntity(jsonMetaData, dataMimeType, dataInputStream);

            httpPut.setEntity(reqEntity);

            System.out.println("executing request " + httpPut.getRequestLine());
            HttpResponse response = httpClient.execute(httpPut);
            HttpEntity resEntity = response.getEntity();

            System.out.println("----------------------------------------");
            System.out.println(response.getStatusLine());
            if (resEntity != null) {
                System.out.println("Response content length: " + resEntity.getContentLength());
                System.out.println("Chunked?: " + resEntity.isChunked());
                // writeTo drains the response body into memory to print it, so the entity is fully
                // read before consume runs below.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                resEntity.writeTo(out);
                System.out.println(out.toString("UTF8"));
            }
            // EntityUtils.consume accepts null and releases the connection back to the shared
            // client; it runs before the status check so an error status does not leave the
            // connection held.
            EntityUtils.consume(resEntity);
            // Any status from 400 up, e.g. 403, becomes an HttpException holding the code and the
            // full status line; lower codes fall through as success.
            if (response.getStatusLine().getStatusCode() >= 400) {
                throw new HttpException(response.getStatusLine().getStatusCode(), response.getStatusLine().toString());
            }
        } catch (IOException e) {
            // IOException from building the body or executing the request is rethrown unchecked,
            // so callers see only runtime exceptions.
            throw new UncheckedIOException(e);
        }
        return null;
    }

    /**
     * Builds the body as three concatenated streams: an in-memory header block, the caller's
     * stream unchanged, and the closing delimiter. With mime image/jpeg and boundary B the bytes
     * are "--B\n", the JSON part, "--B\n", "Content-Type: image/jpeg\n\n", the raw data, then
     * "\n\n--B--". Lines end with a bare \n rather than CRLF.
     */
    private InputStreamEntity createMultipartEntity(JSONObject jsonMetaData, String dataMimeType, InputStream dataInputStream) throws UnsupportedEncodingException {
        String boundary = "-------314159265358979323846";
        String delimiter = "--" + boundary;
        String closeDelimiter = delimiter + "--";

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(delimiter).append("\n");
        // With null metadata only the data part is written, after a single opening delimiter.
        if (jsonMetaData != null) {
            stringBuilder.append("Content-Type: application/json; charset=UTF-8\n\n");
            stringBuilder.append(jsonMetaData.toJSONString()).append("\n\n");
            stringBuilder.append(delimiter).append("\n");
        }
        stringBuilder.append("Content-Type: ").append(dataMimeType).append("\n\n");

        // Only the text framing is encoded here; the payload bytes pass through without buffering
        // or re-encoding.
        ByteArrayInputStream multipartInputStream = new ByteArrayInputStream(stringBuilder.toString().getBytes("UTF-8"));
        SequenceInputStream sequenceInputStream = new SequenceInputStream(multipartInputStream, dataInputStream);
        SequenceInputStream closeDelimiterStream = new SequenceInputStream(sequenceInputStream,
                new ByteArrayInputStream(("\n\n" + closeDelimiter).getBytes("UTF-8")));

        // Length -1 with chunking on, because the total size is unknown until the data stream has
        // been read while the request is sent, and that stream can be read only once.
        InputStreamEntity reqEntity = new InputStreamEntity(closeDelimiterStream, -1);
        reqEntity.setContentType("multipart/related; boundary=\"" + boundary + "\"");
        reqEntity.setChunked(true);

        return reqEntity;
    }



    private InputStreamEntity createInputStreamEntity(InputStream dataInputStream) throws UnsupportedEncodingException {
        InputStreamEntity reqEntity = new InputStreamEntity(dataInputStream, -1);
        reqEntity.setContentType("binary/octet-stream");
        reqEntity.setChunked(true);

        return reqEntity;
    }



    /**
     * Sends the target folder ID and the file name as query parameters with the session header,
     * and parses the reply via DirectUploadInfo.fromJson; nothing here catches request or parse
     * errors, so they reach googleUpload.
     */
    private DirectUploadInfo initiateDirectUpload(RemoteFile targetFolder, String fileName) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/direct/dUploadInit";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("targetId", targetFolder.getId());
        builder.setParameter("fileName", fileName);
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);
        FsJSONApiResponse<DirectUploadInfo> urlResponse = new FsJSONApiResponse<DirectUploadInfo>(json) {
            @Override
            protected DirectUploadInfo parseResponse(JSONObject jsonObject) {
                return DirectUploadInfo.fromJson(jsonObject);
            }
        };

        return urlResponse.getParsedValue();
    }

    /**
     * fromJson replaces the initial empty headers map with one built from the response.
     */
    private static class DirectUploadInfo {
        private String fileMimeType;
        private String uploadUrl;
        private Map<String, String> headers = new HashMap<String, String>();

        public String getFileMimeType() {
            return fileMimeType;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        @SuppressWarnings("unchecked")
        static DirectUploadInfo fromJson(JSONObject jo) {
            DirectUploadInfo dui = new DirectUploadInfo();
            dui.uploadUrl = (String) jo.get("url");

            // A missing headers object throws NullPointerException in the loop; a missing url or
            // mime key leaves that field null.
            JSONObject jHeaders = (JSONObject) jo.get("headers");
            Map<String, String> headers = new HashMap<String, String>();
            for (Object jKey: jHeaders.keySet()) {
                String key = (String) jKey;
                String value = (String) jHeaders.get(jKey);
                headers.put(key, value);
            }
            dui.headers = headers;
            dui.fileMimeType = (String) jo.get("mime");

            return dui;
        }
    }
}
