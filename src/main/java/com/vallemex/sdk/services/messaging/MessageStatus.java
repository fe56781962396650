package com.vallemex.sdk.services.messaging;

/**
 * Whether a user message has been read.
 */
public enum MessageStatus {
    UNREAD,
    READ
}
