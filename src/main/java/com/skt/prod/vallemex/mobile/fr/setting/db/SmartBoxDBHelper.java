/*
 * Creates and opens the SQLite file that holds the SMARTBOX table. newInstance opens the file
 * named by SmartBoxConstants.DB_NAME at DBConstants.DB_VERSION. onCreate builds the table with
 * quoted identifiers, and onUpgrade drops and recreates it, so raising the version discards every
 * stored row.
 */
package com.skt.prod.vallemex.mobile.fr.setting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;

public class SmartBoxDBHelper extends SQLiteOpenHelper {

    static String CNAME = SmartBoxDBHelper.class.getSimpleName();

    static final int DATABASE_VERSION = 1;
    static final String DATABASE_NAME = SktMobileApplication.PACKAGE_NAME + ".smartbox.db";

    public static SmartBoxDBHelper newInstance(Context ctx) {
        return new SmartBoxDBHelper(ctx, SmartBoxConstants.DB_NAME, null, DBConstants.DB_VERSION);
    }

    private SmartBoxDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE '").append(SmartBoxConstants.TABLE_NAME);
        // ID is assigned by SQLite because SmartBoxDataSource.insert never supplies it. LOCATION
        // is the only nullable column, so a record with a null sid, boxId, serial or needCopy
        // fails its insert.
        sql.append("' ('").append(SmartBoxConstants.COLUMN_ID).append("' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 0, ");
        sql.append("'").append(SmartBoxConstants.COLUMN_SID).append("' TEXT NOT NULL, ");
        sql.append("'").append(SmartBoxConstants.COLUMN_BOXID).append("' TEXT NOT NULL, ");
        sql.append("'").append(SmartBoxConstants.COLUMN_SERIAL).append("' TEXT NOT NULL, ");
        sql.append("'").append(SmartBoxConstants.COLUMN_LOCATION).append("' TEXT NULL, ");
        sql.append("'").append(SmartBoxConstants.COLUMN_FLAG).append("' TEXT NOT NULL ");
        sql.append(");");
        Logger.t(1).i("CREATE SQL : " + sql.toString());
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.t(1).i("SQL : " + db.getPath());
        Logger.t(1).i("OLD V : " + oldVersion);
        Logger.t(1).i("NEW V : " + newVersion);

        // The table is dropped before onCreate runs again, since CREATE TABLE fails if the table
        // already exists.
        db.execSQL("drop table if exists " + SmartBoxConstants.TABLE_NAME);
        onCreate(db);
    }

}
