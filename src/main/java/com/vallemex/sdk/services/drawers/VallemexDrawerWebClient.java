/*
 * Wraps the drawer endpoints of the web service for the SDK. Each public method builds one HTTP
 * request against the session's API endpoint URL plus a fixed path. GET calls carry their
 * arguments as query parameters built with URIBuilder, and POST calls carry them as a UTF-8
 * URL-encoded form body. Every request gets the session id header and is sent through the
 * inherited makeRequest. For JSON calls the body goes into a response class whose getParsedValue
 * becomes the return value, while the thumbnail and content calls stream the body into a
 * caller-supplied OutputStream instead.
 */
package com.vallemex.sdk.services.drawers;

import ch.boye.httpclientandroidlib.HttpMessage;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.vallemex.sdk.core.ImageSize;
import com.vallemex.sdk.core.Paging;
import com.vallemex.sdk.core.SortOrder;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.Category;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;
import com.vallemex.sdk.core.util.StringUtils;
import com.vallemex.sdk.services.filesystem.FolderListing;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;

/**
 * Relies on the base client for makeRequest (string and streaming overloads) and for attaching a
 * session id header to a request.
 */
class VallemexDrawerWebClient extends VallemexWebServiceClient {
    
    /**
     * Assigned once by the constructor and read on every call, so the endpoint URL and session id
     * are fetched fresh per request; a null session is not checked and fails with a
     * NullPointerException on the first request.
     */
    private WebSession webSession = null;

    /**
     * Create a new API web-client instance using the supplied {@link WebSession}.
     * @param webSession the web session
     */
    public VallemexDrawerWebClient(WebSession webSession) {
        this.webSession = webSession;
    }

    /**
     * Loads the endpoint properties resource through the class loader; getResourceAsStream returns
     * null rather than throwing when the resource is not on the classpath.
     */
    @Override
    protected InputStream getUriPropertiesInputStream() {
        return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/drawers/uri.properties");
    }

    /**
     * Has no query parameters, so it builds the URI directly; a malformed endpoint URL surfaces as
     * an SdkRuntimeException wrapping the URISyntaxException.
     */
    public List<Drawer> listDrawers() throws SdkRuntimeException {
        URI uri = null;
        try {
            uri = new URI((getWebSession().getApiEndpointUrl() + 
                    "/mobile/drawers/getDrawers"));
        } catch(URISyntaxException e) {
            throw new SdkRuntimeException(e);
        }
        HttpGet getRequest = new HttpGet(uri);
        // The session id must be attached before makeRequest runs, since the request is sent as
        // built; the same step appears in every method.
        setSessionIdHeader(getRequest);
        
        String json = makeRequest(getRequest);
        DrawerListResponse response = new DrawerListResponse(json);
        return response.getParsedValue();
    }
    
    /**
     * Sends the category as its enum constant name via name(), so a null category throws a
     * NullPointerException before any request is made; the returned Drawer is the one parsed from
     * the server's JSON.
     */
    public Drawer createDrawer(String name, Category category) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/create");
        setSessionIdHeader(postRequest);
        
        List<NameValuePair> formParams = new ArrayList<NameValuePair>(); 
        formParams.add(new BasicNameValuePair("name", name));
        formParams.add(new BasicNameValuePair("category", category.name()));
        UrlEncodedFormEntity requestEntity = null;
        try {
            // Java requires every platform to support UTF-8, so this catch only satisfies the
            // checked exception; the same block repeats in each POST method.
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);
        
        String json = makeRequest(postRequest);
        SingleDrawerResponse response = new SingleDrawerResponse(json);
        return response.getParsedValue();
    }
    
    /**
     * Only the drawer's id is read from the argument; the returned Drawer is a new object parsed
     * from the response, and the passed-in drawer is not updated.
     */
    public Drawer renameDrawer(Drawer drawer, String newName) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/rename");
        setSessionIdHeader(postRequest);
        
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("name", newName));
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));
        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);
        
        String json = makeRequest(postRequest);
        SingleDrawerResponse response = new SingleDrawerResponse(json);
        return response.getParsedValue();
    }

    /**
     * Returns the boolean parsed by BooleanResponse, which also receives the key "reason";
     * setDrawerItemTags uses the same pairing.
     */
    public boolean deleteDrawer(Drawer drawer) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/delete");
        setSessionIdHeader(postRequest);
        
        List<NameValuePair> formParams =  new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));
        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);
        
        String json = makeRequest(postRequest);
        BooleanResponse response = new BooleanResponse(json, "reason");
        return response.getParsedValue();
    }
    
    /**
     * Only drawerId is mandatory. The paging, ordering and sort parameters are each added only
     * when they carry a usable value, so unset options fall back to whatever the server does by
     * default.
     */
    public DrawerContents getDrawerContent(
            Drawer drawer, 
            Paging paging, 
            String orderBy, 
            SortOrder sortOrder) throws SdkRuntimeException {
        
        final String strUri = getWebSession().getApiEndpointUrl() + "/mobile/drawers/list";
        URI uri = null;
        try{
            URIBuilder builder = new URIBuilder(strUri);
            builder.setParameter("drawerId", drawer.getId());
            // Zero or negative offsets and limits are left out. For example, offset 20 with limit
            // 10 gives drawerId=…&start=20&count=10, and offset 0 with limit 0 gives just
            // drawerId=….
            if (paging.getOffset() > 0) {
                builder.setParameter("start", String.valueOf(paging.getOffset()));
            }
            if (paging.getLimit() > 0) {
                builder.setParameter("count", String.valueOf(paging.getLimit()));
            }
            // Skipped whenever StringUtils.isEmpty reports the value empty, so an empty ordering
            // string sends no orderBy at all.
            if (!StringUtils.isEmpty(orderBy)) {
                builder.setParameter("orderBy", orderBy);
            }
            if (sortOrder != null) {
                // String.valueOf sends the sort order's toString form; a null sortOrder omits the
                // parameter entirely.
                builder.setParameter("sortOrder", String.valueOf(sortOrder));
            }
            uri = builder.build();
        } catch(URISyntaxException e) {
            // The message carries the base URL string, because the built URI does not exist when
            // building fails.
            throw new SdkRuntimeException(strUri, e);
        }
        
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        
        String json = makeRequest(getRequest);
        DrawerContentResponse drawerContentResponse = new DrawerContentResponse(json);
        return drawerContentResponse.getParsedValue();
    }
    
    /**
     * All ids travel in a single fileId form field whose value is a JSON array string. For
     * example, ids f1 and f2 become ["f1","f2"], which the form entity then URL-encodes.
     */
    public List<DrawerItem> addToDrawer(Drawer drawer, List<String> fileIds) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() +
                "/mobile/drawers/addTo");
        setSessionIdHeader(postRequest);
        
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));
        JSONArray jsonFileIds = new JSONArray();
        jsonFileIds.addAll(fileIds);
        formParams.add(new BasicNameValuePair("fileId", jsonFileIds.toJSONString()));
        
        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);
        
        String json = makeRequest(postRequest);
        AddToDrawerResponse response = new AddToDrawerResponse(json);
        return response.getParsedValue();
    }
    
    /**
     * Collects each item's id into one recordId JSON array, so an empty list sends "[]". The
     * original items list is handed to DeleteFromDrawerResponse together with the JSON.
     */
    public List<DrawerItem> deleteFromDrawer(Drawer drawer, List<DrawerItem> items) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/deleteFrom");
        setSessionIdHeader(postRequest);
        
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));
        
        JSONArray jsonItemIds = new JSONArray();
        for (DrawerItem di : items) {
            jsonItemIds.add(di.getId());
        }
        formParams.add(new BasicNameValuePair("recordId", jsonItemIds.toJSONString()));
        
        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);
        
        String json = makeRequest(postRequest);
        // The response object receives the same items whose ids were sent, alongside the server's
        // reply.
        DeleteFromDrawerResponse response = new DeleteFromDrawerResponse(json, items);
        return response.getParsedValue();
    }
    
    /**
     * Width and height are always sent, while source=original and noMargin=true are added only
     * when their flags are set. For example, a 100×80 size with both flags false yields
     * entryId=…&w=100&h=80. The image bytes go to outputStream, which this method neither opens
     * nor closes.
     */
    public void getItemThumbnail(DrawerItem drawerItem, ImageSize size, 
            boolean useOrigSource, boolean noMargin, OutputStream outputStream) throws SdkRuntimeException {
        final String uriStr = getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/thumbnail";
        URI uri = null;
        try {
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("entryId", drawerItem.getId());
            builder.setParameter("w", String.valueOf(size.getWidth()));
            builder.setParameter("h", String.valueOf(size.getHeight()));
            if (useOrigSource) {
                builder.setParameter("source", "original");
            }
            if (noMargin) {
                builder.setParameter("noMargin", "true");
            }
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }
        
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        
        makeRequest(getRequest, outputStream);
    }
    /**
     * Requests an item's content by entryId and streams the response body into the caller's
     * stream; nothing is returned or parsed here.
     */
    public void getItemContent(DrawerItem drawerItem,  OutputStream outputStream) throws SdkRuntimeException {
        final String uriStr = getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/content";
        URI uri = null;
        try {
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("entryId", drawerItem.getId());
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }
        
        HttpGet getRequest = new HttpGet(uri);
        
        setSessionIdHeader(getRequest);
        
        makeRequest(getRequest, outputStream);
    }

    /**
     * Paging works as in getDrawerContent, adding start and count only when they are positive.
     * noCache adds nocache=true, and filesOnly adds nofolders=true.
     */
    public FolderListing listFolder(DrawerItem drawerItem, Paging paging, boolean noCache,
            boolean filesOnly) throws SdkRuntimeException {
        final String uriStr = getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/listFolder";
        URI uri = null;
        try {
            URIBuilder builder = new URIBuilder(uriStr);
            builder.setParameter("entryId", drawerItem.getId());
            if (paging.getOffset() > 0) {
                builder.setParameter("start", String.valueOf(paging.getOffset()));
            }
            if (paging.getLimit() > 0) {
                builder.setParameter("count", String.valueOf(paging.getLimit()));
            }
            if (noCache) {
                builder.setParameter("nocache", "true");
            }
            if (filesOnly) {
                builder.setParameter("nofolders", "true");
            }
            uri = builder.build();
        } catch (URISyntaxException e) {
            throw new SdkRuntimeException(uriStr, e);
        }
        
        HttpGet getRequest = new HttpGet(uri);
        setSessionIdHeader(getRequest);
        
        // The raw JSON is parsed by DrawerDirectoryListingResponse into the FolderListing that is
        // returned.
        String response = makeRequest(getRequest);
        DrawerDirectoryListingResponse directoryListingResponse = 
                new DrawerDirectoryListingResponse(response);
        return directoryListingResponse.getParsedValue();
    }

    /**
     * Tags are sent as one JSON array string in the tags field. append=true is added only when
     * requested; otherwise the field is absent and the server's default applies.
     */
    public boolean setDrawerItemTags(DrawerItem drawerItem, Set<String> tags, boolean append)
            throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/setMetaTags");
        setSessionIdHeader(postRequest);
        
        JSONArray jsonTags = new JSONArray();
        // A Set has no guaranteed iteration order, so the order of tags in the JSON array is not
        // fixed.
        jsonTags.addAll(tags);
        
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("entryId", drawerItem.getId()));
        // With json-simple, toString on a JSONArray yields the same JSON text as toJSONString,
        // which the other methods use.
        formParams.add(new BasicNameValuePair("tags", jsonTags.toString()));
        if (append) {
            formParams.add(new BasicNameValuePair("append", "true"));
        }
        
        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);
        

        String json = makeRequest(postRequest);
        return new BooleanResponse(json, "reason").getParsedValue();
    }
    
    /**
     * Package-private, unlike the other calls. premium=true is added only for a premium share, and
     * the expiry, when present, is sent as gmtExpires in epoch milliseconds from Date.getTime().
     * For example, a Date one second after the epoch sends gmtExpires=1000.
     */
    DrawerQsInfo shareDrawer(Drawer drawer, boolean premiumShare, Date expirationDate,
            QuickSharePublishOptions publishOptions)
            throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/quickShare/drawer");
        setSessionIdHeader(postRequest);
        
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("drawerId", drawer.getId()));
        if (premiumShare) {
            formParams.add(new BasicNameValuePair("premium", "true"));
        }
        if (expirationDate != null) {
            formParams.add(new BasicNameValuePair("gmtExpires", String.valueOf(expirationDate.getTime())));
        }
        
        // Publish fields are added only when options exist and the service is not NONE. When they
        // are added, both publishTo (the service's toString) and publishMessage are sent together.
        if ((publishOptions != null) && 
                (QuickSharePublishOptions.Service.NONE != publishOptions.getService())) {
            formParams.add(new BasicNameValuePair("publishTo", publishOptions.getService().toString()));
            formParams.add(new BasicNameValuePair("publishMessage", publishOptions.getPublishMessage()));
        }
        
        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);
        
        String json = makeRequest(postRequest);
        QsDrawerResponse response = new QsDrawerResponse(json);
        return response.getParsedValue();
    }

    /**
     * Works like shareDrawer but targets a single entry by entryId and has no publish options.
     */
    DrawerQsItemInfo shareDrawerItem(DrawerItem drawerItem, boolean premiumShare,
            Date expirationDate) throws SdkRuntimeException {
        HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + 
                "/mobile/drawers/quickShare/entry");
        setSessionIdHeader(postRequest);
        
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();
        formParams.add(new BasicNameValuePair("entryId", drawerItem.getId()));
        if (premiumShare) {
            formParams.add(new BasicNameValuePair("premium", "true"));
        }
        if (expirationDate != null) {
            formParams.add(new BasicNameValuePair("gmtExpires", String.valueOf(expirationDate.getTime())));
        }
        
        UrlEncodedFormEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException("UTF-8", e);
        }
        postRequest.setEntity(requestEntity);
        
        String json = makeRequest(postRequest);
        QsDrawerItemResponse response = new QsDrawerItemResponse(json);
        return response.getParsedValue();
    }

    /**
     * Sole accessor for the session, used by every request builder.
     */
    private WebSession getWebSession() {
        return webSession;
    }
    
    /**
     * Reads the session id at call time and delegates to the base class overload, which takes the
     * id explicitly.
     */
    private void setSessionIdHeader(HttpMessage request)  {
        String sessionId = getWebSession().getSessionId();
        super.setSessionIdHeader(request, sessionId);
    }
}
