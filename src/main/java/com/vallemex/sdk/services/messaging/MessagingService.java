package com.vallemex.sdk.services.messaging;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.DeviceUuid;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Messaging Service client
 */
public class MessagingService {
	/**
	 * Created once in the constructor, so every call shares this client and the session it was
	 * given.
	 */
	private MessagingWebServiceClient webServiceClient;

	/**
	 * Construct an instance of the Messaging Service client 
	 */
	public MessagingService(WebSession webSession) {
		webServiceClient = new MessagingWebServiceClient(webSession);
	}

	/**
	 * Adds a message, returns messageId
	 */
	public String addUserMessage(Message newMessage)
			throws SdkRuntimeException {
		// The server assigns the id; it comes back as a decimal string.
		return getWebServiceClient().addUserMessage(newMessage);
	}

	/**
	 * Gets a list of messages for a user based on a message selection criteria
	 */
	public List<ServerMessage> getUserMessages(MessageSelectionCriteria criteria) {
		return getWebServiceClient().getUserMessages(criteria);
	}

	/**
	 * Set a message's status
	 *
	 * @param status the status to set
	 */
	public void setMessageStatus(String messageId, MessageStatus status) throws SdkRuntimeException {
		// The single-id overload wraps the id in a one-element immutable set, so both overloads
		// send the same request shape.
		Set<String> ids = Collections.singleton(messageId);
		getWebServiceClient().setMessageStatus(ids, status);
	}

	/**
	 * Set a set of messages' statuses
	 *
	 * @param status the status to set
	 */
	public void setMessageStatus(Set<String> messageIds, MessageStatus status) throws SdkRuntimeException {
		getWebServiceClient().setMessageStatus(messageIds, status);
	}

	/**
	 * Sends download instructions SMS for an account
	 * @param deviceUUID the device uuid
	 * @param deviceMAC the device mac
	 */
	public boolean sendDownloadInstructionsSms(Long accountId, DeviceUuid deviceUUID, String deviceMAC)
		throws SdkRuntimeException {
		// Returns the boolean from the server's "result" field, not whether the request was sent.
		return getWebServiceClient().sendDownloadInstructionsSms(accountId, deviceUUID, deviceMAC);
	}

	/**
	 * Sends download instructions SMS to a phone number
	 */
	public boolean sendDownloadInstructionsSms2(String phoneNumber, DeviceUuid deviceUUID, String deviceMAC)
			throws SdkRuntimeException {
		return getWebServiceClient().sendDownloadInstructionsSms2(phoneNumber, deviceUUID, deviceMAC);
	}

	/**
	 * Send SMS message containing a link
	 * 
	 * @param phoneNumber 	Recipient phone number
	 * @param deviceUUID 	Recipient device UUID
	 * @param deviceMAC 	Recipient device MAC
	 * @param messageInfo 	Message information
	 */
	public boolean sendLinkSms(String phoneNumber, DeviceUuid deviceUUID, String deviceMAC, String messageInfo)
			throws SdkRuntimeException {
		return getWebServiceClient().sendLinkSms(phoneNumber, deviceUUID, deviceMAC, messageInfo);
	}

	private MessagingWebServiceClient getWebServiceClient() {
		return webServiceClient;
	}
}
