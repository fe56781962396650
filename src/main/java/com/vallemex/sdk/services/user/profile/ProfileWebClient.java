/*
 * Performs profile requests against the session's API endpoint. Each URL is that endpoint plus a
 * path, and each request carries the session id header. The picture download streams the reply
 * body into a caller-supplied stream. Other calls parse JSON through BooleanResponse or anonymous
 * VallemexJSONApiResponse subclasses that delegate to the value classes' factory methods. The
 * session is the only state, and it is set once in the constructor.
 */
package com.vallemex.sdk.services.user.profile;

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

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

class ProfileWebClient extends VallemexWebServiceClient {
  private WebSession webSession;

  public ProfileWebClient(WebSession webSession) {
    this.webSession = webSession;
  }

  @Override
  protected InputStream getUriPropertiesInputStream() {
    return getClass().getClassLoader().getResourceAsStream(
        "com/vallemex/sdk/services/user/profile/uri.properties");
  }

  /**
   * Uses the makeRequest overload that takes an OutputStream, so the image bytes go to the
   * caller's stream and nothing is returned.
   */
  void getProfilePicture(OutputStream outputStream) {
    String url = getWebSession().getApiEndpointUrl().toString() + "/mobile/getProfileImage";

    HttpGet getRequest = new HttpGet(url);

    setSessionIdHeader(getRequest);

    makeRequest(getRequest, outputStream);
  }

  void uploadProfilePicture(InputStream inputStream) {
    String url = getWebSession().getApiEndpointUrl().toString() + "/mobile/uploadProfileImage";

    HttpPost postRequest = new HttpPost(url);

    setSessionIdHeader(postRequest);

    // The image is sent as a single multipart part named "file" with the generic octet-stream
    // content type.
    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

    InputStreamBody uploadFilePart = new InputStreamBody(inputStream, "application/octet-stream");

    entity.addPart("file", uploadFilePart);

    postRequest.setEntity(entity);

    final String json = makeRequest(postRequest);

    BooleanResponse response = new BooleanResponse(json, "reason");
    // The reply is only checked for an error rather than returned as a boolean, unlike
    // setSTBLoginPin.
    response.checkForError();
  }

  SktUserKey getSktUserKey(){
    String url = getWebSession().getApiEndpointUrl().toString() + "/mobile/getSKTUserKey";
    // No query parameters are added. The builder only turns the URL string into a URI.
    URIBuilder builder =  getNewUriBuilder(url);
    URI uri = buildUri(builder);

    HttpGet getRequest = new HttpGet(uri);
    setSessionIdHeader(getRequest);

    String jsonResponse = makeRequest(getRequest);

    VallemexJSONApiResponse<SktUserKey> responseParser =
            new VallemexJSONApiResponse<SktUserKey>(jsonResponse) {
              @Override
              protected SktUserKey parseResponse(JSONObject jsonObject) {
                return SktUserKey.fromJson(jsonObject);
              }
            };
    return responseParser.getParsedValue();
  }

  /**
   * The PIN goes in a UTF-8 form body, and the session header is set after the entity, on the same
   * request object.
   */
  boolean setSTBLoginPin(String pin){
    String url = getWebSession().getApiEndpointUrl().toString() + "/mobile/setSTBLoginPin";

    HttpPost postRequest = new HttpPost(url);

    List<NameValuePair> formParams = new ArrayList<NameValuePair>();

    formParams.add(new BasicNameValuePair("pin", pin));

    UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");

    postRequest.setEntity(requestEntity);

    setSessionIdHeader(postRequest);

    String json = makeRequest(postRequest);

    return new BooleanResponse(json, "reason").getParsedValue();
  }

  StbLoginPinCode getSTBLoginPin(){
    String url = getWebSession().getApiEndpointUrl().toString() + "/mobile/getSTBLoginPin";
    URIBuilder builder =  getNewUriBuilder(url);
    URI uri = buildUri(builder);

    HttpGet getRequest = new HttpGet(uri);
    setSessionIdHeader(getRequest);

    String jsonResponse = makeRequest(getRequest);

    VallemexJSONApiResponse<StbLoginPinCode> responseParser =
            new VallemexJSONApiResponse<StbLoginPinCode>(jsonResponse) {
      @Override
      protected StbLoginPinCode parseResponse(JSONObject jsonObject) {
        return StbLoginPinCode.fromJSON(jsonObject);
      }
    };
    return responseParser.getParsedValue();
  }

  private WebSession getWebSession() {
    return webSession;
  }

  /**
   * The session id is fetched per request, so a session invalidated after this client was built
   * affects its next call.
   */
  private void setSessionIdHeader(HttpMessage request) {
    String sessionId = getWebSession().getSessionId();
    super.setSessionIdHeader(request, sessionId);
  }
}
