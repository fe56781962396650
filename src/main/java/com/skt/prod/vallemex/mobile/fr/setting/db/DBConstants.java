/*
 * Holds the schema version that SmartBoxDBHelper.newInstance passes when it opens the database.
 */
package com.skt.prod.vallemex.mobile.fr.setting.db;

public class DBConstants {

    final static int DB_VERSION = 1;

}
