/*
 * Opens the metadata SQLite database and owns its schema. On first open SQLiteOpenHelper calls
 * onCreate, which builds the METADATA table. When the version rises, onUpgrade drops that table
 * and rebuilds it, losing every stored row. MetaDataSource gets a new helper through newInstance
 * for each call.
 */
package com.skt.prod.vallemex.mobile.fr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.SktMobileApplication;

public class MetaDBHelper extends SQLiteOpenHelper {

    static String CNAME = MetaDBHelper.class.getSimpleName();

    final static String DATABASE_NAME = SktMobileApplication.PACKAGE_NAME + ".meta.db";
    final static int DATABASE_VERSION = 1;

    private MetaDBHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Takes the file name and version from MetaDBConstants, so raising DB_VERSION there is what
     * triggers onUpgrade.
     */
    public static MetaDBHelper newInstance(Context ctx){
        return new MetaDBHelper(ctx, MetaDBConstants.DB_NAME, null,
                MetaDBConstants.DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer buffer = new StringBuffer();
        // Table and column names are written literally here and must stay equal to those in
        // MetaDBConstants, which the queries use.
        buffer.append("CREATE TABLE 'METADATA' (");
        buffer.append("'ID' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 0, ");
        buffer.append("'KEY' TEXT NOT NULL, ");
        buffer.append("'DATA' TEXT NOT NULL, ");
        buffer.append("'TIMESTAMP' TEXT NOT NULL ");
        buffer.append(");");
        Logger.t(1).i("CREATE SQL : " + buffer.toString());
        db.execSQL(buffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.t(1).i("SQL : " + db.getPath());
        Logger.t(1).i("OLD V : " + oldVersion);
        Logger.t(1).i("NEW V : " + newVersion);
        db.execSQL("drop table if exists " + MetaDBConstants.TABLE_NAME);
        onCreate(db);
    }

}
