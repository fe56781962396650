/*
 * Builds the HTTP requests behind QuickShareService. Each method targets a fixed path under the
 * session's API endpoint and adds the session id header. File ids are sent as plain values, device
 * lists as JSON array text, and each reply is turned into a Boolean. The share, unshare and clear
 * calls read a BooleanResponse built with key "reason". isSharedToAll uses SharedToAllResponse
 * instead, which answers from the reply's status code.
 */
package com.vallemex.sdk.services.quickshare;

import ch.boye.httpclientandroidlib.HttpMessage;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.Device;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;
import com.vallemex.sdk.core.util.JSONUtils;
import com.vallemex.sdk.core.util.StringUtils;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;

/**
 * Quick Share client
 */
class QuickShareWebClient extends VallemexWebServiceClient {
    /**
     * Source of the endpoint URL and the session id, read again on each request.
     */
    private WebSession webSession;

    QuickShareWebClient(WebSession webSession) {
        this.webSession = webSession;
    }

    @Override
    protected InputStream getUriPropertiesInputStream() {
        return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/quickshare/uri.properties");
    }

    /**
     * includeSubFolders is a Boolean object so that null can mean "leave the field out"; the
     * public overloads rely on this.
     */
    boolean shareToFamily(RemoteFile file, List<Device> targetDevices, String fileType, Boolean includeSubFolders)
            throws SdkRuntimeException {
        // init request
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/shareFileToFamily");
        setSessionIdHeader(postRequest);

        // add params
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("fileId", file.getId()));

        JSONArray devicesJson = new JSONArray();
        // Adds each device's getDeviceUuid() in list order. An empty list sends "[]" rather than
        // leaving the field out.
        for(Device targetDevice : targetDevices) {
            devicesJson.add(targetDevice.getDeviceUuid());
        }
        formParams.add(new BasicNameValuePair("devices", devicesJson.toJSONString()));

        // fileType is only sent when it is non-empty per StringUtils.isEmpty.
        if (!StringUtils.isEmpty(fileType)) {
            formParams.add(new BasicNameValuePair("fileType", fileType));
        }

        if (includeSubFolders != null) {
            // String.valueOf on a non-null Boolean gives "true" or "false".
            formParams.add(new BasicNameValuePair("includeSubfolders", String.valueOf(includeSubFolders)));
        }
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        // make request
        String jsonResponse = makeRequest(postRequest);
        return new BooleanResponse(jsonResponse, "reason").getParsedValue();
    }

    /**
     * Family-wide unshare: only the file id is sent, with no device list, in contrast to the
     * two-argument overload below.
     */
    boolean unshareFromFamily(RemoteFile file) throws SdkRuntimeException {
        // init request
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/familyUnshareFileFromFamily");
        setSessionIdHeader(postRequest);

        // add params
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("fileId", file.getId()));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);
        
        // make request
        String jsonResponse = makeRequest(postRequest);
        return new BooleanResponse(jsonResponse, "reason").getParsedValue();
    }

    boolean unshareFromFamily(RemoteFile file, List<Device> devices) throws SdkRuntimeException {
        // init request
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/userUnshareFileFromFamily");
        setSessionIdHeader(postRequest);

        // add params
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("fileId", file.getId()));

        JSONArray devicesJson = new JSONArray();
        for(Device targetDevice : devices) {
            devicesJson.add(targetDevice.getDeviceUuid());
        }
        formParams.add(new BasicNameValuePair("devices", devicesJson.toJSONString()));

        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        // make request
        String jsonResponse = makeRequest(postRequest);
        return new BooleanResponse(jsonResponse, "reason").getParsedValue();
    }

    boolean clearFamilyUserContent() throws SdkRuntimeException {
        // init request
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/clearFamilyUserContent");
        // No entity is set, so the POST body is empty and the session header and path carry the
        // whole request.
        setSessionIdHeader(postRequest);

        // make request
        String jsonResponse = makeRequest(postRequest);
        return new BooleanResponse(jsonResponse, "reason").getParsedValue();
    }

    boolean isSharedToAll(List<RemoteFile> files, List<Device> devices) {

	        // build URI
		    String uriStr = getWebSession().getApiEndpointUrl()
		    		+ "/mobile/isFileShared";
		    // Both lists become JSON array text through JSONUtils. URIBuilder percent-encodes them
		    // as query values, so brackets and quotes survive in the GET URL.
		    String fileIds = JSONUtils.fileIdsToJSONArray(files);
		    String deviceIds = JSONUtils.deviceIdsToJSONArray(devices);
	        URIBuilder builder = getNewUriBuilder(uriStr);
	        builder.setParameter("fileIds", fileIds);
	        builder.setParameter("devices", deviceIds);
	        URI uri = buildUri(builder);
	        HttpGet getRequest = new HttpGet(uri);
	        setSessionIdHeader(getRequest);

	        // make request
	        String jsonResponse = makeRequest(getRequest);
	        // SharedToAllResponse returns true only for status "10.020". ShareStatusCodeTranslator
	        // marks both "10.020" and "10.021" as non-errors, so a "not shared to all" reply
	        // returns false and is not treated as an error.
	        return new SharedToAllResponse(jsonResponse).getParsedValue();
    }

    // --- common functionality --- //

    private WebSession getWebSession() {
        return webSession;
    }

    private void setSessionIdHeader(HttpMessage request) {
        // Takes the session id from the current WebSession at each request, like the messaging
        // client.
        super.setSessionIdHeader(request, getWebSession().getSessionId());
    }
}
