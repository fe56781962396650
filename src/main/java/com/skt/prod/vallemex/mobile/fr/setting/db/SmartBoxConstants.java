/*
 * Names the database file, the table and the columns that SmartBoxDBHelper and SmartBoxDataSource
 * use. The file name is derived from the application's package name.
 */
package com.skt.prod.vallemex.mobile.fr.setting.db;

import com.skt.prod.vallemex.mobile.SktMobileApplication;

public class SmartBoxConstants {

    final static int DB_VERSION = 1;
    static final String DB_NAME = SktMobileApplication.PACKAGE_NAME + ".box.db";
    static final String TABLE_NAME = "SMARTBOX";

    static final String COLUMN_ID = "ID";
    static final String COLUMN_SID = "SID";
    static final String COLUMN_BOXID = "BOXID";
    static final String COLUMN_SERIAL = "SERIAL";
    static final String COLUMN_LOCATION = "LOCATION";
    /**
     * Stores a record's needCopy value as text.
     */
    static final String COLUMN_FLAG = "FLAG";

}
