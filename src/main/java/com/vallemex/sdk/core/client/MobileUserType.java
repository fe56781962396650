package com.vallemex.sdk.core.client;

/**
 * The kind of mobile user; OTHER is not sent.
 */
public enum MobileUserType {
    OTHER
}
