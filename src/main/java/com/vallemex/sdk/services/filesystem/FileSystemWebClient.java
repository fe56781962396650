/*
 * Translates file-system operations on a remote storage service into HTTP calls against the
 * session's API endpoint, and turns the JSON replies into result objects. Each operation builds a
 * URL from the endpoint plus a path, adds query or URL-encoded form parameters, and attaches the
 * session id header. It then hands the request to an inherited executor: one returns the body as a
 * String for a response parser, one streams the body into a caller's OutputStream, and one returns
 * an InputStream. The only mutable state shared between calls is the thumbnail server URL, fetched
 * lazily once under double-checked locking. assertFolder and assertFile reject the wrong kind of
 * RemoteFile before any network traffic.
 */
package com.vallemex.sdk.services.filesystem;

import ch.boye.httpclientandroidlib.HttpMessage;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.InputStreamBody;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;
import com.vallemex.sdk.core.json.StringResponse;
import com.vallemex.sdk.core.util.JSONUtils;
import com.vallemex.sdk.core.util.StringUtils;
import com.vallemex.sdk.services.filesystem.exception.InvalidFileIdException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Relies on the base client for URI building, form entity creation and request execution; this
 * class only adds endpoint paths, parameters and the choice of response parser.
 */
class FileSystemWebClient extends VallemexWebServiceClient {

    /**
     * Volatile so a URL stored under the lock is visible to threads that read it on the unlocked
     * fast path in getThumbnailServerUrl; null means it has not been fetched yet.
     */
    private volatile URL thumbnailServerUrl;
    /**
     * Held only while fetching the thumbnail server URL, so callers racing on the first use
     * trigger a single fetch.
     */
    private final Object THUMB_LOCK = new Object();

    /**
     * Every request reads the endpoint URL and session id from here at send time rather than
     * caching them.
     */
    private WebSession webSession;

    /* package */
    FileSystemWebClient(WebSession webSession) {
        this.webSession = webSession;
    }

    /**
     * Points the base client's resource hook at uri.properties in this package, loaded through
     * this class's loader; getResourceAsStream yields null when the resource is not on the class
     * path.
     */
    @Override
    protected InputStream getUriPropertiesInputStream() {
        return getClass().getClassLoader().getResourceAsStream(
                "com/vallemex/sdk/services/filesystem/uri.properties"
        );
    }

    /**
     * Streams the folder's thumbnail bytes into the caller's stream; passing a file instead of a
     * folder fails with IllegalArgumentException before any request is sent.
     */
    void getFolderThumbnail(RemoteFile folder, OutputStream outputStream) throws SdkRuntimeException {
        assertFolder(folder);

        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/getFolderThumbnail";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("folderId", folder.getId());
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        makeRequest(getRequest, outputStream);
    }

    /**
     * Same request as the InputStream overload below, but the body is written into outputStream
     * instead of being handed back.
     */
    void getFileContent(RemoteFile remoteFile, OutputStream outputStream) throws SdkRuntimeException {
        assertFile(remoteFile);

        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/content";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", remoteFile.getId());
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        makeRequest(getRequest, outputStream);
    }

    /* package */
    InputStream getFileContent(RemoteFile remoteFile) throws SdkRuntimeException {
        assertFile(remoteFile);

        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/content";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", remoteFile.getId());
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        return makeGenericIsRequest(getRequest);
    }

    /**
     * Requests a server-rendered thumbnail sized by imageSize; noMargin is always sent as "true"
     * or "false", while source is optional.
     */
    void getImageThumbnail(RemoteFile imageRemoteFile, ImageSize imageSize, boolean useOriginalSource, boolean noMargin, OutputStream outputStream) throws SdkRuntimeException {
        assertFile(imageRemoteFile);

        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/thumbnail";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", imageRemoteFile.getId());
        builder.setParameter("w", String.valueOf(imageSize.getWidth()));
        builder.setParameter("h", String.valueOf(imageSize.getHeight()));

        // When false the source parameter is left out entirely and the server's default source
        // applies.
        if( useOriginalSource ) {
            builder.setParameter("source", "original");
        }

        builder.setParameter("noMargin", String.valueOf(noMargin));
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        makeRequest(getRequest, outputStream);
    }

    /**
     * Unlike getImageThumbnail, this goes to the separately discovered thumbnail server rather
     * than to the API endpoint, and it always sends force=true.
     */
    void getThumbnailThs(RemoteFile imageRemoteFile, ImageSize imageSize, Date lastModified, boolean noMargin, OutputStream outputStream) throws SdkRuntimeException {
        assertFile(imageRemoteFile);

        // The first call per client costs an extra round trip to learn the server address; later
        // calls reuse the cached URL.
        URL thumbnailServerUrl = getThumbnailServerUrl();
        URIBuilder builder = getNewUriBuilder(thumbnailServerUrl.toString()); //-- Do not set the trailing slash
        builder.setParameter("fileId", imageRemoteFile.getId());
        builder.setParameter("w", String.valueOf(imageSize.getWidth()));
        builder.setParameter("h", String.valueOf(imageSize.getHeight()));
        builder.setParameter("noMargin", String.valueOf(noMargin));

        builder.setParameter("force", "true");

        // The date is sent as epoch milliseconds, so a Date one second past the epoch becomes
        // lastModifiedGmt=1000; a null date omits the parameter.
        if( lastModified != null ) {
            builder.setParameter("lastModifiedGmt", String.valueOf(lastModified.getTime()));
        }

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        makeRequest(getRequest, outputStream);
    }

    /* package */
    URL getThumbnailServerUrl() throws SdkRuntimeException {
        URL result = this.thumbnailServerUrl;

        if( result == null ) {
            synchronized ( THUMB_LOCK ) {
                result = this.thumbnailServerUrl;
                if( result == null ) {
                    result = this.getThumbnailServerUrlFromServer();
                    this.thumbnailServerUrl = result;
                }
            }
        }

        return result;
    }

    /**
     * Asks the API for the thumbnail server address, reads the "url" value from the JSON reply and
     * converts it to a URL; both URI and URL syntax errors are rethrown as SdkRuntimeException.
     */
    private URL getThumbnailServerUrlFromServer() throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/thServerUrl";
        URI uri = null;
        try {
            // No query parameters are needed here, so a plain URI is built instead of going
            // through URIBuilder.
            uri = new URI(uriStr);
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        String json = makeRequest(getRequest);
        String strUrl = new StringResponse(json, "url").getParsedValue();

        URL result = null;
        try {
            result = new URL(strUrl);
        } catch (MalformedURLException e) {
            throw new SdkRuntimeException("Got malformed URL from server", e);
        }

        return result;
    }

    /**
     * The category's enum name becomes the last path segment, so the server picks the listing type
     * from the path, and the folder id travels as a query parameter.
     */
    FolderListing listFolder(FolderListingParams listingParams) throws SdkRuntimeException {
        assertFolder(listingParams.getFolder());
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/list/" + listingParams.getCategory().name();
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("folderId", listingParams.getFolder().getId());

        Paging paging = listingParams.getPaging();
        // Zero or negative paging values are not sent, leaving the server default in place; offset
        // 0 with limit 50 produces only count=50.
        if( paging.getOffset()>0 ) {
            builder.setParameter("start", String.valueOf(paging.getOffset()));
        }
        if( paging.getLimit()>0 ) {
            builder.setParameter("count", String.valueOf(paging.getLimit()));
        }

        // Each boolean option is sent only when true, as the literal "true"; a false option adds
        // nothing to the query.
        if( listingParams.isNoCache() ) {
            builder.setParameter("nocache", "true");
        }

        if( listingParams.isNoFilter() ) {
            builder.setParameter("nofilter", "true");
        }

        // The files-only option is sent under the name nofolders.
        if( listingParams.isFilesOnly() ) {
            builder.setParameter("nofolders", "true");
        }

        // Ordering and sort direction are sent as enum names, and only when set.
        if( listingParams.getOrderBy() != null ) {
            builder.setParameter("orderBy", listingParams.getOrderBy().name());
        }

        if( listingParams.getSortOrder() != null ) {
            builder.setParameter("sortOrder", listingParams.getSortOrder().name());
        }

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        String response = makeRequest(getRequest);
        DirectoryListingResponse directoryListingResponse = new DirectoryListingResponse(response);

        return directoryListingResponse.getParsedValue();
    }

    /**
     * Looks up one item's details; custom tags are requested only when includeCustomTags is true,
     * otherwise the parameter is omitted.
     */
    RemoteFileInfo getFileInfo(RemoteFile remoteFile, boolean includeCustomTags) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/iteminfo";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", remoteFile.getId());

        if( includeCustomTags ) {
            builder.setParameter("includeCustomTags", "true");
        }

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        String response = makeRequest(getRequest);
        RemoteFileInfoResponse remoteFileInfoResponse = new RemoteFileInfoResponse(response);

        return remoteFileInfoResponse.getParsedValue();
    }

    /**
     * Creates a folder via a URL-encoded UTF-8 form POST and returns the new folder as parsed from
     * the reply; parentFolder must be a folder.
     */
    RemoteFileImpl createFolder(RemoteFile parentFolder, String folderName) throws SdkRuntimeException {
        assertFolder(parentFolder);
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/createFolder");
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("parentFolderId", parentFolder.getId()));
        formParams.add(new BasicNameValuePair("folderName", folderName));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        RemoteFileResponse response = new RemoteFileResponse(json);

        return response.getParsedValue();
    }

    /**
     * Sends every id as one JSON array string in the sources form field. recycle is added only
     * when true, so false sends no such field. An InvalidFileIdException raised while parsing the
     * reply is turned into a false result, while other SdkRuntimeExceptions still propagate.
     */
    boolean deleteFiles(Set<RemoteFile> remoteFiles, boolean recycle) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/delete");
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        JSONArray jsonFileIds = fileIdsToJSONArray(remoteFiles);
        formParams.add(new BasicNameValuePair("sources", jsonFileIds.toJSONString()));
        if( recycle ) {
            formParams.add(new BasicNameValuePair("recycle", String.valueOf(recycle)));
        }
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        boolean val = false;
        try{
            BooleanResponse resp = new BooleanResponse(json, "reason", new FsStatusCodeTranslator());
            val = resp.getParsedValue();
        }catch (InvalidFileIdException ex){
            val = false;
        }
        return val;
    }

    /**
     * The item is identified by currentFileId and the new name by destinationName; the reply is
     * parsed into the renamed item.
     */
    RemoteFileImpl renameFile(RemoteFile remoteFile, String newName) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/rename");
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("currentFileId", remoteFile.getId()));
        formParams.add(new BasicNameValuePair("destinationName", newName));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        return new RemoteFileResponse(json).getParsedValue();
    }

    /**
     * Copy and move send identical forms (a JSON id array in sources plus the destination folder
     * id) and differ only in endpoint path; both parse the reply into a list of SourcedRemoteFile.
     */
    List<SourcedRemoteFile> copyFiles(Set<RemoteFile> sourceRemoteFiles, RemoteFile destinationFolder) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/copy");
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        JSONArray jsonFileIds = fileIdsToJSONArray(sourceRemoteFiles);
        formParams.add(new BasicNameValuePair("sources", jsonFileIds.toJSONString()));
        formParams.add(new BasicNameValuePair("destination", destinationFolder.getId()));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        CopyMoveFsItemsResponse response = new CopyMoveFsItemsResponse(json);

        return response.getParsedValue();
    }

    List<SourcedRemoteFile> moveFiles(Set<RemoteFile> sourceRemoteFiles, RemoteFile destinationFolder) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/move");
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        JSONArray jsonFileIds = fileIdsToJSONArray(sourceRemoteFiles);
        formParams.add(new BasicNameValuePair("sources", jsonFileIds.toJSONString()));
        formParams.add(new BasicNameValuePair("destination", destinationFolder.getId()));
        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        CopyMoveFsItemsResponse response = new CopyMoveFsItemsResponse(json);

        return response.getParsedValue();
    }

    /**
     * A URISyntaxException from a malformed endpoint URL is wrapped in SdkRuntimeException so
     * callers see only the SDK's exception type.
     */
    StorageSpaceSummary getStorageSpace() throws SdkRuntimeException {
        URI uri = null;
        try {
            uri = new URI(getWebSession().getApiEndpointUrl() + "/mobile/storageSpace");
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        String json = makeRequest(getRequest);

        StorageSpaceResponse response = new StorageSpaceResponse(json);

        return response.getParsedValue();
    }

    /**
     * Same request shape as getStorageSpace, but a different endpoint and a different response
     * parser and result type.
     */
    VallemexStorageSpace getVallemexStorageSpace() throws SdkRuntimeException {
        URI uri = null;
        try {
            uri = new URI(getWebSession().getApiEndpointUrl() + "/mobile/valleMexStorageSpace");
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        String json = makeRequest(getRequest);

        VallemexStorageSpaceResponse response = new VallemexStorageSpaceResponse(json);

        return response.getParsedValue();
    }

    /**
     * Checks a path rather than an id; the boolean is read from the reply's "exists" key through a
     * status-code translator.
     */
    boolean isFileExists(String relativePath) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/exists";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("path", relativePath);
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);
        BooleanResponse response = new BooleanResponse(json, "exists", new FsStatusCodeTranslator());
        return response.getParsedValue().booleanValue();
    }

    /**
     * Parameterless GET whose reply is parsed into the list of available third-party services.
     */
    List<ThirdPartyService> getAvailableServices() throws SdkRuntimeException {
        HttpGet getRequest = new HttpGet(getWebSession().getApiEndpointUrl() + "/mobile/services");
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);
        ServicesResponse servicesResponse = new ServicesResponse(response);

        return servicesResponse.getParsedValue();
    }

    /**
     * The folder id, file name and optional creation time go in the query string, while the bytes
     * go in a single multipart part named file, sent as application/octet-stream. The data stream
     * is read while the request is sent, so it must stay open until this method returns.
     */
    RemoteFileImpl uploadFile(RemoteFile targetDir, String targetFileName, InputStream data, Date createdDateTime) throws SdkRuntimeException {

        assertFolder(targetDir);

        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/uploadFid";
        URIBuilder builder = getNewUriBuilder(uriStr);
        // addParameter appends instead of replacing, but each name is added once here, so the
        // result matches setParameter.
        builder.addParameter("fid", targetDir.getId());
        builder.addParameter("name", targetFileName);
        if( createdDateTime != null ) {
            // Creation time is sent as epoch milliseconds and only when a date is supplied.
            builder.addParameter("gmtCreated", String.valueOf(createdDateTime.getTime()));
        }
        URI uri = buildUri(builder);
        HttpPost postRequest = new HttpPost(uri);
        setSessionIdHeader(postRequest);

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        InputStreamBody uploadFilePart = new InputStreamBody(data, "application/octet-stream");
        entity.addPart("file", uploadFilePart);
        postRequest.setEntity(entity);

        String json = makeRequest(postRequest);

        RemoteFileResponse response = new RemoteFileResponse(json);

        return response.getParsedValue();
    }

    /**
     * Uploads a file addressed to a list of devices rather than to a folder; unlike the other
     * boolean replies, this one is parsed without a status-code translator.
     */
    boolean uploadFileSkt(String fileName, List<DeviceUuid> devices, InputStream data) throws SdkRuntimeException {

        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/sktFileUpload";
        URIBuilder builder = getNewUriBuilder(uriStr);

        builder.addParameter("name", fileName);
        // Devices are serialized as a JSON array of their string values in list order, so values a
        // and b give devices=["a","b"] and an empty list gives [].
        JSONArray deviceUuids = new JSONArray();
        for(DeviceUuid dev :devices){
            deviceUuids.add(dev.getValue());
        }
        builder.addParameter("devices", deviceUuids.toJSONString());
        URI uri = buildUri(builder);
        HttpPost postRequest = new HttpPost(uri);
        setSessionIdHeader(postRequest);

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        InputStreamBody uploadFilePart = new InputStreamBody(data, "application/octet-stream");
        entity.addPart("file", uploadFilePart);
        postRequest.setEntity(entity);

        String json = makeRequest(postRequest);

        BooleanResponse response = new BooleanResponse(json, "reason");

        return response.getParsedValue().booleanValue();
    }

    /**
     * One file sends its bare id in fileId. Any other count sends a JSON array of ids with
     * multipleFiles=true, so {x, y} gives fileId=["x","y"] and an empty set gives fileId=[].
     */
    boolean setFileTags(Set<RemoteFile> remoteFiles, Set<String> tags, boolean append) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/setMetaTags");
        setSessionIdHeader(postRequest);

        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        String fsItemId;
        if (remoteFiles.size() == 1) {//single file id
            fsItemId = (remoteFiles.iterator().next()).getId();
        } else {//multiple files
            JSONArray jArray = fileIdsToJSONArray(remoteFiles);
            fsItemId  = jArray.toJSONString();
            formParams.add(new BasicNameValuePair("multipleFiles", "true"));
        }
        formParams.add(new BasicNameValuePair("fileId", fsItemId));

        // Tags are sent as a JSON array in the set's iteration order; append=true is added only
        // when append is requested.
        JSONArray jTags = new JSONArray();
        jTags.addAll(tags);
        formParams.add(new BasicNameValuePair("tags", jTags.toJSONString()));
        if (append) {
            formParams.add(new BasicNameValuePair("append", "true"));
        }

        UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
        postRequest.setEntity(requestEntity);

        String json = makeRequest(postRequest);

        return new BooleanResponse(json, "reason", new FsStatusCodeTranslator()).getParsedValue();
    }

    /**
     * Fetches a single item by a raw id string, with no folder or file check, and parses it like
     * createFolder's reply.
     */
    RemoteFileImpl getFileById(String fileId) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/fileById";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", fileId);

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);
        RemoteFileResponse response = new RemoteFileResponse(json);

        return response.getParsedValue();
    }

    /**
     * Every filter is optional and sent only when present. Dates go as epoch milliseconds, and the
     * category and service sets are serialized with JSONUtils.toStringArray only when non-null and
     * non-empty. The reply maps each category to its item count.
     */
    Map<Category, Integer> getFileCountByType(RemoteFileCountParams params) throws SdkRuntimeException{
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/getFileCountByType";

        URIBuilder builder = getNewUriBuilder(uriStr);

        if(!StringUtils.isEmpty(params.getSearchPhrase())){
            builder.setParameter("phrase", params.getSearchPhrase());
        }

        if(params.getFromDate() != null) {
            builder.setParameter("utcStartDate", String.valueOf(params.getFromDate().getTime()));
        }

        if(params.getToDate() != null) {
            builder.setParameter("utcEndDate", String.valueOf(params.getToDate().getTime()));
        }

        Set<Category> categories = params.getCategories();
        if(categories !=null && categories.size()>0){
            String jsonArray = JSONUtils.toStringArray(categories);
            builder.setParameter("categories", jsonArray);
        }

        Set<String> includedServices = params.getIncludedServices();
        if(includedServices != null && includedServices.size()>0){
            String jsonArray = JSONUtils.toStringArray(includedServices);
            builder.setParameter("includeServices", jsonArray);
        }

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String json = makeRequest(getRequest);
        CategoryFsItemCountResponse response = new CategoryFsItemCountResponse(json);
        return response.getParsedValue();
    }

    /**
     * size is always sent, even when zero, while service, destination folder and file types are
     * each optional. A destination that is a file rather than a folder fails with
     * IllegalArgumentException before the request is built.
     */
    UploadPrecheckResult checkFileUploadEligibility(UploadPrecheckParams uploadPrecheckParams) throws SdkRuntimeException{
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/uploadEligibility";

        URIBuilder builder = getNewUriBuilder(uriStr);

        builder.setParameter("size", String.valueOf(uploadPrecheckParams.getUploadSize()));
        String service = uploadPrecheckParams.getService();
        if(service != null) {
            builder.setParameter("service", service);
        }
        RemoteFile destinationFolder = uploadPrecheckParams.getDestinationFolder();
        if(destinationFolder != null) {
            assertFolder(destinationFolder);
            builder.setParameter("folderId", destinationFolder.getId());
        }
        Set<String> fileTypes = uploadPrecheckParams.getFileTypes();
        if(fileTypes !=null && fileTypes.size()>0) {
            // The file types set is serialized as one JSON array string under the type parameter.
            String jsonArray = JSONUtils.toStringArray(fileTypes);
            builder.setParameter("type", jsonArray);
        }

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String jsonResponse = makeRequest(getRequest);
        UploadPrecheckResponse response = new UploadPrecheckResponse(jsonResponse);
        return response.getParsedValue();
    }

    /**
     * Streams an icon for the given item into outputStream; size is sent in its toString form and
     * omitted when null.
     */
    void getUrlFileIcon(RemoteFile urlFile, ImageSize size, OutputStream outputStream) throws SdkRuntimeException{
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/urlIcon";
        URIBuilder builder = getNewUriBuilder(uriStr);
        builder.setParameter("fileId", String.valueOf(urlFile.getId()));

        if(size != null) {
            builder.setParameter("size", size.toString());
        }

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        makeRequest(getRequest, outputStream);
    }

    /**
     * Asks the server to rebuild its index; no result is returned.
     */
    void submitReindexRequest() throws SdkRuntimeException {
        URI uri = null;
        try {
            uri = new URI(getWebSession().getApiEndpointUrl() + "/mobile/indexing/reindex");
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }

        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        String json = makeRequest(getRequest);

        // Parsing still runs, so any exception it raises reaches the caller even though the
        // boolean is discarded.
        VallemexJSONApiResponse<Boolean> resp = new BooleanResponse(json, "reason", new FsStatusCodeTranslator());
        //NOTE: currently we don't use this value
        resp.getParsedValue();
    }

    List<StorageIndexingStatus> getIndexingStatus() throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/indexing/status";
        // No parameters are added, so the builder just yields the bare status URL.
        URIBuilder builder = getNewUriBuilder(uriStr);
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);
        IndexingStatusResponse resp = new IndexingStatusResponse(response);

        return resp.getParsedValue();
    }

    /**
     * The category is appended to the path by string concatenation, and each entry of the params
     * map becomes one query parameter; setParameter replaces values, so each key appears once.
     */
    SearchResult fileSearch(SearchParams params) throws SdkRuntimeException {
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/search/" + params.getCategory();
        URIBuilder builder = getNewUriBuilder(uriStr);

        Map<String, String> paramMap = params.getParamMap();
        for( String key : paramMap.keySet() ) {
            builder.setParameter(key, paramMap.get(key));
        }
        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String response = makeRequest(getRequest);
        SearchResponse searchResponse = new SearchResponse(response);

        return searchResponse.getParsedValue();
    }

    /**
     * fileCategory and fromDate must be non-null, because name() and getTime() are called on them
     * directly; the start date is sent as epoch milliseconds.
     */
    List<TimeLineRecord> getTimeLineFiles(Category fileCategory, Date fromDate) throws SdkRuntimeException{
        String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/getTimeLineFiles";
        URIBuilder builder = getNewUriBuilder(uriStr);

        builder.setParameter("fileType", fileCategory.name());

        builder.setParameter("utcStartDate", String.valueOf(fromDate.getTime()));

        URI uri = buildUri(builder);
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);

        String jsonResponse = makeRequest(getRequest);
        // An inline parser reads the "toc" array from the reply and converts each element with
        // TimeLineRecord.fromJson, keeping server order; an element that is not a JSON object
        // fails the cast.
        FsJSONApiResponse<List<TimeLineRecord>> jsonApiResponse = new FsJSONApiResponse<List<TimeLineRecord>>(jsonResponse) {
            @Override
            protected List<TimeLineRecord> parseResponse(JSONObject jsonObject) {
                JSONArray array = (JSONArray)jsonObject.get("toc");
                // Sized to the array length up front, since exactly one record is added per
                // element.
                List<TimeLineRecord> result = new ArrayList<>(array.size());
                for(Object o : array) {
                    TimeLineRecord timeLineRecord = TimeLineRecord.fromJson((JSONObject)o);
                    result.add(timeLineRecord);
                }
                return result;
            }
        };

        return jsonApiResponse.getParsedValue();
    }

    /**
     * Reads the current session id on every call and passes it to the base client's two-argument
     * variant, which sets the header.
     */
    protected void setSessionIdHeader(HttpMessage request) {
        String sessionId = getWebSession().getSessionId();
        super.setSessionIdHeader(request, sessionId);
    }

    protected WebSession getWebSession() {
        return this.webSession;
    }

    /**
     * Throws IllegalArgumentException when the item is not a directory; a null argument fails with
     * NullPointerException on isDir.
     */
    protected void assertFolder(RemoteFile folder) throws IllegalArgumentException {
        if( !folder.isDir() ) {
            throw new IllegalArgumentException("Provided RemoteFile object is file, must be folder");
        }
    }

    /**
     * Mirror of assertFolder: rejects directories so file-only endpoints never receive a folder
     * id.
     */
    protected void assertFile(RemoteFile remoteFile) throws IllegalArgumentException {
        if( remoteFile.isDir() ) {
            throw new IllegalArgumentException("Provided RemoteFile object is folder, must be file");
        }
    }

    /**
     * Collects ids in the collection's iteration order; an empty collection yields an empty array,
     * which serializes as [].
     */
    private JSONArray fileIdsToJSONArray(Collection<RemoteFile> files) {
        JSONArray jsonFileIds = new JSONArray();
        for (RemoteFile f : files) {
            jsonFileIds.add(f.getId());
        }
        return jsonFileIds;
    }
}
