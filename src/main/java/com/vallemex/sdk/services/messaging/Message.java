package com.vallemex.sdk.services.messaging;

/**
 * A message kept for the user: its text, its type and, optionally, its status.
 */
public class Message {
    private String messageText;
    private MessageType type;
    private MessageStatus status;

    public Message(String messageText, MessageType type, MessageStatus status) {
        this.messageText = messageText;
        this.type = type;
        this.status = status;
    }

    public String getMessageText() {
        return messageText;
    }

    public MessageType getType() {
        return type;
    }

    public MessageStatus getStatus() {
        return status;
    }
}
