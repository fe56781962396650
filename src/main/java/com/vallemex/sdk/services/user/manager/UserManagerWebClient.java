/*
 * Sends account, device and registration requests to an auth server and turns its JSON replies
 * into SDK values. Each method builds a URL by appending a path to the endpoint given at
 * construction, except deleteUser, which uses the session's own API endpoint. POST methods send
 * parameters as a UTF-8 form body and GET methods send them as query parameters. Every request
 * goes through the inherited makeRequest. Replies are read by BooleanResponse, by dedicated
 * response classes, or by anonymous VallemexJSONApiResponse subclasses that override
 * parseResponse. The endpoint URL is the only state, and it is set once in the constructor.
 */
package com.vallemex.sdk.services.user.manager;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.client.MobileUserType;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class UserManagerWebClient extends VallemexWebServiceClient {
	private URL authServerEndpoint;

	UserManagerWebClient(URL authServerEndpoint) {
		this.authServerEndpoint = authServerEndpoint;
	}

	/**
	 * Posts the user's name, email, password, account type and device type as form fields, and
	 * returns the boolean that BooleanResponse reads from the JSON reply, with "reason" as its
	 * second argument.
	 */
	boolean createUser(DetailedUserCreationParams userCreationParams)
			throws SdkRuntimeException {

		String url = getAuthServerEndpoint().toString() + "/mobile/createUser";

		HttpPost postRequest = new HttpPost(url);

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();

		formParams.add(new BasicNameValuePair("firstName", userCreationParams
				.getFirstName()));
		formParams.add(new BasicNameValuePair("lastName", userCreationParams
				.getLastName()));
		formParams.add(new BasicNameValuePair("email", userCreationParams
				.getEmailAddress()));
		formParams.add(new BasicNameValuePair("password", userCreationParams
				.getPassword()));
		formParams.add(new BasicNameValuePair("accountType", userCreationParams
				.getAccountType()));

		formParams.add(new BasicNameValuePair("deviceType", userCreationParams.getClientDeviceType().toString()));
		// When the mobile user type is OTHER, no mobileUserType field is sent at all.
		if(userCreationParams.getMobileUserType() != MobileUserType.OTHER){

			formParams.add(new BasicNameValuePair("mobileUserType", userCreationParams.getMobileUserType().toString()));
		}
		
		UrlEncodedFormEntity requestEntity;
		try {
			requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException("UTF-8", e);
		}

		postRequest.setEntity(requestEntity);

		final String json = makeRequest(postRequest);

		return new BooleanResponse(json, "reason").getParsedValue();
	}

	/**
	 * There is no form body here. The user is identified only by the session id header, and the
	 * URL comes from the session's API endpoint rather than the auth endpoint.
	 */
	boolean deleteUser(WebSession webSession) throws SdkRuntimeException {

		HttpPost postRequest = new HttpPost(webSession.getApiEndpointUrl()
				+ "/mobile/deleteUser");

		// If the session is a WebSessionImpl that has been invalidated, getSessionId throws
		// IllegalStateException before any request is made.
		setSessionIdHeader(postRequest, webSession.getSessionId());

		final String json = makeRequest(postRequest);
		return new BooleanResponse(json, "reason").getParsedValue();
	}

	@Override
	protected InputStream getUriPropertiesInputStream() {
		return getClass().getClassLoader().getResourceAsStream(
				"com/vallemex/sdk/services/user/manager/uri.properties");
	}

	/**
	 * Posts the user's unique id, agent name and account number. RegisterUserResponse is given the
	 * auth endpoint along with the JSON and builds the returned WebSession.
	 */
	WebSession registerUser(UserUuid userUUID, String userAgentName,
			String userAccountNo) {

		String url = getAuthServerEndpoint().toString()
				+ "/mobile/registerUser";

		HttpPost postRequest = new HttpPost(url);

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();

		formParams.add(new BasicNameValuePair("UNIQUE_NM", userUUID.getValue()));
		formParams.add(new BasicNameValuePair("AGENT_NM", userAgentName));
		formParams.add(new BasicNameValuePair("ACCOUNT_NO", userAccountNo));

		UrlEncodedFormEntity requestEntity;
		try {
			requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException("UTF-8", e);
		}

		postRequest.setEntity(requestEntity);

		String json = makeRequest(postRequest);

		RegisterUserResponse response = new RegisterUserResponse(json,
				getAuthServerEndpoint());
		return response.getParsedValue();		
	}
	
	/**
	 * This does the same as registerUser for a device, but encodes the form through the inherited
	 * getNewUrlEncodedFormEntity helper instead of an inline try/catch.
	 */
	RegisterDeviceResponse registerDevice(DeviceUuid deviceUUID, String deviceMAC) {

		String url = getAuthServerEndpoint().toString()
				+ "/mobile/registerSetTopBox";

		HttpPost postRequest = new HttpPost(url);

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();

		formParams.add(new BasicNameValuePair("STB_ID", deviceUUID.getValue()));
		formParams.add(new BasicNameValuePair("STBMAC_NM", deviceMAC));
		
		UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");

		postRequest.setEntity(requestEntity);

		String json = makeRequest(postRequest);

		RegisterDeviceResponseParser responseParser = new RegisterDeviceResponseParser(json,
				getAuthServerEndpoint());
		return responseParser.getParsedValue();		
	}
	
	/**
	 * The same three identifiers as registerUser are sent as GET query parameters. The reply's
	 * "devices" array becomes a list of StbInfo plus a single StbUserInfo.
	 */
	ConnectedStbs listConnectedStbAccount(final UserUuid userUUID, String userAgentName, String userAccountNo){
		String uriStr = getAuthServerEndpoint() + "/mobile/listConnectedStbAccounts";
		URIBuilder builder = getNewUriBuilder(uriStr);
		builder.setParameter("UNIQUE_NM", userUUID.getValue()).setParameter("AGENT_NM", userAgentName).
				setParameter("ACCOUNT_NO", userAccountNo);
		URI uri = buildUri(builder);
       
		HttpGet getRequest = new HttpGet(uri);
        
		String response = makeRequest(getRequest);
		
		VallemexJSONApiResponse<ConnectedStbs> responseParser = new VallemexJSONApiResponse<ConnectedStbs>(response){
			@Override
			protected ConnectedStbs parseResponse(JSONObject jsonObject) {
				JSONArray jsonArray = (JSONArray) jsonObject.get("devices");
				List<StbInfo> stbs = new ArrayList<StbInfo>(jsonArray.size());
				for(Object o : jsonArray){
					stbs.add(StbInfo.fromJson((JSONObject) o));
				}
				StbUserInfo userInfo = null;
				if(stbs.size() > 0){
					userInfo = StbUserInfo.fromJson((JSONObject) jsonArray.get(0));
					// The caller's UUID is attached to the user info after parsing.
					userInfo.setUserUuid(userUUID);
				}
				
				return new ConnectedStbs(userInfo, stbs);
			}
		};

		return responseParser.getParsedValue();
	}
	
	/**
	 * This mirrors listConnectedStbAccount with the roles swapped. The "accounts" array gives the
	 * user list, and its first entry is also parsed as the StbInfo, which stays null when the
	 * array is empty.
	 */
	RegisteredStbAccounts listRegisteredStbAccounts(DeviceUuid deviceUuid, String deviceMac){
		String uriStr = getAuthServerEndpoint() + "/mobile/listRegisteredStbAccounts";
		URIBuilder builder = getNewUriBuilder(uriStr);
		builder.setParameter("STB_ID", deviceUuid.getValue()).setParameter("STBMAC_NM", deviceMac);
		URI uri = buildUri(builder);
       
		HttpGet getRequest = new HttpGet(uri);
        
		String response = makeRequest(getRequest);
		
		VallemexJSONApiResponse<RegisteredStbAccounts> responseParser = new VallemexJSONApiResponse<RegisteredStbAccounts>(response){
			@Override
			protected RegisteredStbAccounts parseResponse(JSONObject jsonObject) {
				JSONArray jsonArray = (JSONArray) jsonObject.get("accounts");
				List<StbUserInfo> users = new ArrayList<StbUserInfo>(jsonArray.size());
				for(Object o : jsonArray){
					users.add(StbUserInfo.fromJson((JSONObject) o));
				}
				StbInfo stbInfo = null;
				if(users.size() > 0){
					stbInfo = StbInfo.fromJson((JSONObject) jsonArray.get(0));
				}
				
				return new RegisteredStbAccounts(stbInfo, users);
			}
		};

		return responseParser.getParsedValue();
	}
	
	/**
	 * All UUID values are packed into one JSON array string sent as the single accountNos
	 * parameter. For example, UUIDs u1 and u2 become accountNos=["u1","u2"], which URIBuilder then
	 * URL-encodes.
	 */
	List<Boolean> isUsersRegistered(List<UserUuid> uids){
		String uriStr = getAuthServerEndpoint() + "/mobile/getRegisteredStatus";
		JSONArray userUuidsJsonArray = new JSONArray();
		for(UserUuid uuid : uids){
			userUuidsJsonArray.add(uuid.getValue());
		}

		URIBuilder builder = getNewUriBuilder(uriStr);
		builder.setParameter("accountNos", userUuidsJsonArray.toJSONString());
		URI uri = buildUri(builder);
       
		HttpGet getRequest = new HttpGet(uri);
        
		String response = makeRequest(getRequest);
		
		VallemexJSONApiResponse<List<Boolean>> responseParser = new VallemexJSONApiResponse<List<Boolean>>(response){
			@Override
			protected List<Boolean> parseResponse(JSONObject jsonObject) {
				JSONArray jsonArray = (JSONArray) jsonObject.get("regInfo");
				List<Boolean> registeredFlags = new ArrayList<Boolean>(jsonArray.size());
				for(Object o : jsonArray){
					// Each element of "regInfo" is cast straight to Boolean, so a non-boolean
					// element throws ClassCastException.
					registeredFlags.add((Boolean) o);
				}
				return registeredFlags;
			}
		};

		return responseParser.getParsedValue();
	}
	
	URL getAuthServerEndpoint() {
		return authServerEndpoint;
	}

}
