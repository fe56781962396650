package com.vallemex.sdk.core;

/**
 * Sort direction of a listing, sent by name.
 */
public enum SortOrder {
    ASC,
    DESC
}
