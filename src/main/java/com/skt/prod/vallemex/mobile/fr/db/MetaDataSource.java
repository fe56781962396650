/*
 * Stores string data in the METADATA table under keys, each saved as MD5Hash.encode(key), so every
 * lookup hashes the caller's key the same way before matching. Each method builds a new
 * MetaDBHelper and opens the database. It works under one shared static ReentrantLock, which keeps
 * calls from different threads from overlapping, and then closes the cursor and database. Rows
 * also carry their write time in milliseconds as text; isNeedUpdate compares that against
 * Constants.cacheDuration() to tell whether stored data has aged out.
 */
package com.skt.prod.vallemex.mobile.fr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.MD5Hash;
import com.vallemex.android.lib.ZLog;
import com.vallemex.android.lib.ZStackTracer;

import java.util.concurrent.locks.ReentrantLock;

public class MetaDataSource {
    /**
     * Projection for every query; only DATA and TIMESTAMP are read back.
     */
    static String[] COLUMN_ARRAY = {
        MetaDBConstants.COLUMN_ID,
        MetaDBConstants.COLUMN_KEY,
        MetaDBConstants.COLUMN_DATA,
        MetaDBConstants.COLUMN_TIMESTAMP
    };

    /**
     * Static, so one lock guards every method of the class for all callers in the process.
     */
    private final static ReentrantLock lock = new ReentrantLock();


    /**
     * Returns DATA from the first row matching the hashed key, or an empty string when no row
     * matches; database errors propagate to the caller.
     */
    public static String select(Context ctx, String key) throws Exception {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String value = "";
        String where = MetaDBConstants.COLUMN_KEY + "='" + MD5Hash.encode(key)+"'";
        lock.lock();
        try{
            db = MetaDBHelper.newInstance(ctx).getReadableDatabase();
            cursor = db.query(true, MetaDBConstants.TABLE_NAME, COLUMN_ARRAY, where, null, null, null, null, null);
            if (cursor == null) {
                return value;
            }
            if (!cursor.moveToFirst()) {
                return value;
            }
            // The string is read before the finally block closes the cursor, so the returned value
            // stays valid.
            return cursor.getString(cursor.getColumnIndexOrThrow(MetaDBConstants.COLUMN_DATA));
        }finally{
            lock.unlock();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * True when at least one row has the hashed key; any exception is logged and reported as
     * false, so a failing database looks like a missing key.
     */
    public static boolean exist(Context ctx, String key){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String where = MetaDBConstants.COLUMN_KEY + "='" + MD5Hash.encode(key)+"'";
        lock.lock();
        try{
            db = MetaDBHelper.newInstance(ctx).getReadableDatabase();
            cursor = db.query(true, MetaDBConstants.TABLE_NAME, COLUMN_ARRAY, where, null, null, null, null, null);
            if(cursor != null && cursor.getCount() > 0){
                return Boolean.TRUE;
            }
        }catch(Exception e){
            ZLog.e(ZStackTracer.toString(e));
        }finally{
            lock.unlock();
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return Boolean.FALSE;
    }


    /**
     * True only when a matching row exists and its TIMESTAMP is older than
     * Constants.cacheDuration(); a missing row, an empty timestamp or any exception gives false.
     * Example: stored "1000" and now 61000 give an interval of 60000, which is true if
     * cacheDuration() is below 60000.
     */
    public static boolean isNeedUpdate(Context ctx, String key){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String value = null;
        String where = MetaDBConstants.COLUMN_KEY + "='" + MD5Hash.encode(key)+"'";
        lock.lock();
        try{
            db = MetaDBHelper.newInstance(ctx).getReadableDatabase();
            cursor = db.query(true, MetaDBConstants.TABLE_NAME, COLUMN_ARRAY, where, null, null, null, null, null);
            if(cursor == null){
                return Boolean.FALSE;
            }
            if(cursor.moveToFirst()){
                value = cursor.getString(cursor.getColumnIndexOrThrow(MetaDBConstants.COLUMN_TIMESTAMP));
            }
            if(TextUtils.isEmpty(value)){
                return Boolean.FALSE;
            }

            // Long.parseLong throws on a non-numeric timestamp, and the catch below turns that
            // into false.
            long interval =  System.currentTimeMillis() -  Long.parseLong(value);

            if(interval > Constants.cacheDuration()){
                return Boolean.TRUE;
            }

            return Boolean.FALSE;
        }catch(Exception e){
            ZLog.e(ZStackTracer.toString(e));
            return Boolean.FALSE;
        }finally{
            lock.unlock();
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
    }


    /**
     * Empty or null key or data returns false without opening the database. The timestamp is the
     * current time in milliseconds as a decimal string, the form isNeedUpdate parses.
     */
    public static boolean insert(Context ctx, String key, String data) throws Exception {
        SQLiteDatabase db = null;
        int result = 0;
        if(TextUtils.isEmpty(key)||TextUtils.isEmpty(data)){
            return Boolean.FALSE;
        }
        ContentValues values = new ContentValues();
        values.put(MetaDBConstants.COLUMN_KEY, MD5Hash.encode(key));
        values.put(MetaDBConstants.COLUMN_DATA, data);
        values.put(MetaDBConstants.COLUMN_TIMESTAMP, ""+System.currentTimeMillis());
        lock.lock();
        try {
            db = MetaDBHelper.newInstance(ctx).getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so result > 0 means
            // a row was written; the id is narrowed to int.
            result = (int) db.insert(MetaDBConstants.TABLE_NAME, null, values);
            ZLog.i("INSERT RESULT : " + result);
        }finally{
            lock.unlock();
            if(db != null){
                db.close();
            }
        }
        if(result > 0){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }


    /**
     * Rewrites DATA and TIMESTAMP of every row with the hashed key, which restarts its age for
     * isNeedUpdate. With no matching row nothing is written and no row is created. Empty key or
     * data returns at once, and exceptions are only logged.
     */
    public static void update(Context ctx, String key, String data){
        SQLiteDatabase db = null;
        int result = 0;
        if(TextUtils.isEmpty(key)||TextUtils.isEmpty(data)){
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MetaDBConstants.COLUMN_KEY, MD5Hash.encode(key));
        values.put(MetaDBConstants.COLUMN_DATA, data);
        values.put(MetaDBConstants.COLUMN_TIMESTAMP, ""+System.currentTimeMillis());

        lock.lock();
        try {
            db = MetaDBHelper.newInstance(ctx).getWritableDatabase();
            String where = MetaDBConstants.COLUMN_KEY + "='" + MD5Hash.encode(key)+"'";
            result = db.update(MetaDBConstants.TABLE_NAME, values, where, null);
            Logger.t(1).i("UPDATE RESULT : " + result);
        }catch(Exception e){
            Logger.e(e, "error");
        }finally{
            lock.unlock();
            if(db != null){
                db.close();
            }
        }
    }
    /**
     * Deletes by the numeric ID column, not by key, and returns true when at least one row was
     * removed; errors propagate.
     */
    public static boolean delete(Context ctx, long id) throws Exception {
        SQLiteDatabase db = null;
        int result = 0;
        lock.lock();
        try {
            db = MetaDBHelper.newInstance(ctx).getWritableDatabase();
            result = db.delete(MetaDBConstants.TABLE_NAME, MetaDBConstants.COLUMN_ID + " = " + id, null);
            Logger.t(1).i("DELETE RESULT : " + result);
        }finally{
            lock.unlock();
            if(db != null){
                db.close();
            }
        }
        if(result > 0){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

}
