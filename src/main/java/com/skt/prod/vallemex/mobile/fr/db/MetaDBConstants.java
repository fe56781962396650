/*
 * Names shared by MetaDBHelper and MetaDataSource: the database file (the application package name
 * plus ".meta.db"), schema version 1, and the METADATA table with its four columns.
 */
package com.skt.prod.vallemex.mobile.fr.db;

import com.skt.prod.vallemex.mobile.SktMobileApplication;

public class MetaDBConstants {
    static final String DB_NAME = SktMobileApplication.PACKAGE_NAME + ".meta.db";
    static final int DB_VERSION = 1;
    static final String TABLE_NAME = "METADATA";

    final static String COLUMN_ID = "ID";
    final static String COLUMN_KEY = "KEY";
    final static String COLUMN_DATA = "DATA";
    final static String COLUMN_TIMESTAMP = "TIMESTAMP";
}
