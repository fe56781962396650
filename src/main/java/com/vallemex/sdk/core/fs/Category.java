/*
 * Lists the six file categories, with ALL alongside the specific kinds.
 */
package com.vallemex.sdk.core.fs;

/**
 * File categories.
 */
public enum Category {
    ALL, DOCUMENTS, MUSIC, PICTURE, VIDEO, MEDIA
}
