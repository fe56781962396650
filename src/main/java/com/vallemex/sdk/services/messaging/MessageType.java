package com.vallemex.sdk.services.messaging;

/**
 * Who a user message comes from.
 */
public enum MessageType {
    USER,
    SYSTEM
}
