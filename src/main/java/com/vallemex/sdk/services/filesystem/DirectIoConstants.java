/*
 * Holds one-letter file ID prefixes; IDs starting with one of them qualify for direct transfer.
 */
package com.vallemex.sdk.services.filesystem;

public class DirectIoConstants {

    static final String DROPBOX_PREFIX = "d";
    static final String GOOGLE_PREFIX = "x";
    static final String SKYDRIVE_PREFIX = "k";
    static final String PICASAWEB_PREFIX = "w";
    static final String MYSTORAGE_PREFIX = "m";
}
