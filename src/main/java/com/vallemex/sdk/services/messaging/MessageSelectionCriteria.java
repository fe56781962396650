/*
 * Holds three optional filters, a message id, a status and a type, set once by the constructor and
 * read back through the getters; no code here applies them.
 */
package com.vallemex.sdk.services.messaging;

/**
 * Which user messages to fetch: each criterion that is null matches every message.
 */
public class MessageSelectionCriteria {
    private String messageId;
    private MessageStatus messageStatus;
    private MessageType messageType;

    /**
     * Stores each argument as given, with no checks, so any of the three may be null.
     */
    public MessageSelectionCriteria(String messageId, MessageStatus messageStatus, MessageType messageType) {
        this.messageId = messageId;
        this.messageStatus = messageStatus;
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
