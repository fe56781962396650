package com.vallemex.sdk.core.client;

/**
 * The kind of device a user is created from.
 */
public enum ClientDeviceType {
    OTHER
}
