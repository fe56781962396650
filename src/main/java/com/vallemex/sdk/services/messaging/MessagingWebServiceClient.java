/*
 * Sends messaging and SMS calls to the server as HTTP requests signed with the current session,
 * and parses the JSON replies. Each method builds its URL from the session's API endpoint plus a
 * fixed path and adds the session id header through the private setSessionIdHeader. It then fills
 * form fields (POST) or query parameters (GET), sends the request with makeRequest from
 * VallemexWebServiceClient and wraps the reply text in a response type. The WebSession stored at
 * construction is the only state, and every call reads it again for endpoint and session id.
 * Message ids go out as strings, and the add endpoint's numeric id is turned into a string before
 * it is returned.
 */
package com.vallemex.sdk.services.messaging;

import ch.boye.httpclientandroidlib.HttpMessage;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URIBuilder;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.exception.EncodingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;
import com.vallemex.sdk.core.json.NumberResponse;
import com.vallemex.sdk.core.util.JSONUtils;
import com.vallemex.sdk.core.util.StringUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessagingWebServiceClient extends VallemexWebServiceClient {
	/**
	 * Read on every request for the endpoint URL and the session id; nothing taken from it is
	 * cached in this class.
	 */
	private WebSession webSession;

	public MessagingWebServiceClient(WebSession webSession) {
		this.webSession = webSession;
	}

	@Override
	protected InputStream getUriPropertiesInputStream() {
		// A class-loader resource path is resolved from the class path root, so it has no leading
		// slash.
		return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/messaging/uri.properties");
	}

	/**
	 * Posts text, type and an optional status, and returns the server's numeric "id" as a decimal
	 * string. getType() must be non-null because name() is called on it.
	 */
	String addUserMessage(Message newMessage) throws SdkRuntimeException {

		// init request
		HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/userMessages/add");
		setSessionIdHeader(postRequest);

		// add params
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("text", newMessage.getMessageText()));
		formParams.add(new BasicNameValuePair("type", newMessage.getType().name()));
		// A null status leaves the field out of the form entirely rather than sending an empty
		// value.
		if (newMessage.getStatus() != null) {
			formParams.add(new BasicNameValuePair("status", newMessage.getStatus().name()));
		}
		// Encoded as UTF-8 form data. The SMS methods below build the same kind of entity with the
		// UrlEncodedFormEntity constructor instead of this helper.
		UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
		postRequest.setEntity(requestEntity);

		// make request
		String json = makeRequest(postRequest);
		NumberResponse response = new NumberResponse(json, "id");
		// The id is read with longValue(), so an id outside int range comes back unchanged.
		Long id = response.getParsedValue().longValue();

		// Example: a parsed id of 42 becomes "42", the string form that setMessageStatus later
		// accepts.
		return String.valueOf(id);
	}

	/**
	 * Each criterion becomes a query parameter only when it is set, so criteria with nothing set
	 * send the bare URL with no filters. Example: id "7", no status and a type give "?id=7&type="
	 * followed by that type's enum name.
	 */
	List<ServerMessage> getUserMessages(MessageSelectionCriteria criteria) {

		String uriStr = getWebSession().getApiEndpointUrl() + "/mobile/userMessages/get";
		URIBuilder builder = getNewUriBuilder(uriStr);

		// id
		String msgId = criteria.getMessageId();
		// An id that StringUtils.isEmpty reports as empty is skipped, so no empty "id" filter is
		// sent.
		if (!StringUtils.isEmpty(msgId)) {
			builder.setParameter("id", msgId);
		}
		
		// status
		MessageStatus msgStatus = criteria.getMessageStatus();
		if (msgStatus != null) {
			builder.setParameter("status", msgStatus.name());
		}
		
		// type
		MessageType msgType = criteria.getMessageType();
		if (msgType != null) {
			builder.setParameter("type", msgType.name());
		}

		// build URI
		URI uri = buildUri(builder);
		HttpGet getRequest = new HttpGet(uri);
		setSessionIdHeader(getRequest);

		// make request
		String json = makeRequest(getRequest);
		GetMessagesResponse response = new GetMessagesResponse(json);

		return response.getMessages();
	}

	/**
	 * Sends every id in one request: JSONUtils.toStringArray turns the set into a single string,
	 * and that string is the value of one "id" field. The array follows the set's iteration order.
	 * status must be non-null because name() is called on it.
	 */
	void setMessageStatus(Set<String> messageIds, MessageStatus status) throws SdkRuntimeException {

		HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + "/mobile/userMessages/setStatus");
		setSessionIdHeader(postRequest);

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		String ids = JSONUtils.toStringArray(messageIds);
		formParams.add(new BasicNameValuePair("id", ids));
		formParams.add(new BasicNameValuePair("status", status.name()));
		UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
		postRequest.setEntity(requestEntity);

		String json = makeRequest(postRequest);

		// ensure success
		BooleanResponse response = new BooleanResponse(json, "reason");
		// No value from the reply is returned. Only the error check on it affects the caller.
		response.checkForError();
	}

	/**
	 * Asks the server to send download instructions by SMS for an account and returns the boolean
	 * read under "result". String.valueOf turns a null accountId into the text "null". deviceUUID
	 * must be non-null because getValue() is called on it.
	 */
	boolean sendDownloadInstructionsSms(Long accountId, DeviceUuid deviceUUID, String deviceMAC) {
		String url = getWebSession().getApiEndpointUrl().toString() + "/mobile/sms/downloadInstructions";
		
		HttpPost postRequest = new HttpPost(url);
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		
		formParams.add(new BasicNameValuePair("FPERSON_NO", String.valueOf(accountId)));
		formParams.add(new BasicNameValuePair("STB_ID", deviceUUID.getValue()));
		formParams.add(new BasicNameValuePair("STBMAC_NM", deviceMAC));

		UrlEncodedFormEntity requestEntity;
		try {
			requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This method declares no checked exceptions, so EncodingException must be unchecked.
			// It wraps the checked UnsupportedEncodingException and records the charset name.
			throw new EncodingException("UTF-8", e);
		}

		postRequest.setEntity(requestEntity);
		setSessionIdHeader(postRequest);
		
		// make request
		String json = makeRequest(postRequest);
		BooleanResponse response = new BooleanResponse(json, "result");
		return response.getParsedValue().booleanValue();
	}

	/**
	 * Same flow as sendDownloadInstructionsSms, but the target is a phone number sent as MOBILE_TN
	 * to a separate endpoint. String.valueOf returns a String unchanged, except that null becomes
	 * "null".
	 */
	boolean sendDownloadInstructionsSms2(String phoneNumber, DeviceUuid deviceUUID, String deviceMAC) {
		String url = getWebSession().getApiEndpointUrl().toString() + "/mobile/sms/downloadInstructions2";
		
		HttpPost postRequest = new HttpPost(url);
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		
		formParams.add(new BasicNameValuePair("MOBILE_TN", String.valueOf(phoneNumber)));
		formParams.add(new BasicNameValuePair("STB_ID", deviceUUID.getValue()));
		formParams.add(new BasicNameValuePair("STBMAC_NM", deviceMAC));

		UrlEncodedFormEntity requestEntity;
		try {
			requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException("UTF-8", e);
		}

		postRequest.setEntity(requestEntity);
		setSessionIdHeader(postRequest);
		
		// make request
		String json = makeRequest(postRequest);
		BooleanResponse response = new BooleanResponse(json, "result");
		return response.getParsedValue().booleanValue();
	}

	/**
	 * Same as sendDownloadInstructionsSms2 with one more field, MSG_CONT, which carries
	 * messageInfo. It posts to the sendLink endpoint.
	 */
	boolean sendLinkSms(String phoneNumber, DeviceUuid deviceUUID, String deviceMAC, String messageInfo) {
		String url = getWebSession().getApiEndpointUrl().toString() + "/mobile/sms/sendLink";
		
		HttpPost postRequest = new HttpPost(url);
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		
		formParams.add(new BasicNameValuePair("MOBILE_TN", String.valueOf(phoneNumber)));
		formParams.add(new BasicNameValuePair("MSG_CONT", messageInfo));
		formParams.add(new BasicNameValuePair("STB_ID", deviceUUID.getValue()));
		formParams.add(new BasicNameValuePair("STBMAC_NM", deviceMAC));

		UrlEncodedFormEntity requestEntity;
		try {
			requestEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException("UTF-8", e);
		}

		postRequest.setEntity(requestEntity);
		setSessionIdHeader(postRequest);

		// make request
		String json = makeRequest(postRequest);
		BooleanResponse response = new BooleanResponse(json, "result");
		return response.getParsedValue().booleanValue();
	}

	// --- common functionality --- //

	private void setSessionIdHeader(HttpMessage request) {
		// Read from the session for each request rather than stored, so a new value set on the
		// same WebSession applies to the next call.
		String sessionId = getWebSession().getSessionId();
		super.setSessionIdHeader(request, sessionId);
	}

	private WebSession getWebSession() {
		return webSession;
	}
}
