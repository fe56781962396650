/*
 * Reads and writes SmartBoxRecord rows in the SMARTBOX table. Each method fetches a database from
 * the helper into the db field, runs one query or change, and closes the cursor and the database
 * in finally. select, exist and update match rows on the pair of session id and serial, while
 * delete matches the ID column. The getSmartBoxes methods, insert and delete pass exceptions to
 * the caller, whereas exist, select and update log them and return false, null or nothing. exist,
 * select, insert, update and delete are synchronized on the instance.
 */
package com.skt.prod.vallemex.mobile.fr.setting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class SmartBoxDataSource {

    /**
     * Refers to the connection of the call in progress; every method reassigns it at the start and
     * closes it at the end.
     */
    private SQLiteDatabase db;
    private SmartBoxDBHelper dbHelper;
    /**
     * Last raw value from insert, update or delete, used only for logging and the success test.
     */
    private int result;

    /**
     * The projection for every query; columns are read back by name through getColumnIndexOrThrow,
     * so their order here does not matter.
     */
    static String[] COLUMN_ARRAY = {
            SmartBoxConstants.COLUMN_ID,
            SmartBoxConstants.COLUMN_SID,
            SmartBoxConstants.COLUMN_BOXID,
            SmartBoxConstants.COLUMN_SERIAL,
            SmartBoxConstants.COLUMN_LOCATION,
            SmartBoxConstants.COLUMN_FLAG
    };

    public static SmartBoxDataSource newInstance(Context ctx) {
        return new SmartBoxDataSource(ctx);
    }

    private SmartBoxDataSource(Context ctx) {
        this.dbHelper = SmartBoxDBHelper.newInstance(ctx);
    }

    /**
     * Returns every row for the session, or an empty list when none match.
     */
    public ArrayList<SmartBoxRecord> getSmartBoxes(String sid) throws Exception {

        ArrayList<SmartBoxRecord> boxes = new ArrayList<SmartBoxRecord>();

        Cursor cursor = null;

        try {

            String where = SmartBoxConstants.COLUMN_SID + "=?";
            // String.valueOf turns a null sid into the text "null", which matches no row unless a
            // SID holds that exact text.
            String[] whereArgs = {String.valueOf(sid)};
            db = dbHelper.getReadableDatabase();
            // The query asks for distinct rows, but the projection includes the unique ID, so no
            // rows are merged.
            cursor = db.query(true, SmartBoxConstants.TABLE_NAME, COLUMN_ARRAY, where, whereArgs, null, null, null, null);

            if (cursor == null) return boxes;

            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {

                do {

                    SmartBoxRecord record = SmartBoxRecord.newInstance();
                    record.id = cursor.getLong(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_ID));
                    record.sid = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_SID));
                    record.boxId = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_BOXID));
                    record.serial = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_SERIAL));
                    record.location = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_LOCATION));
                    record.needCopy = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_FLAG));

                    boxes.add(record);

                } while (cursor.moveToNext());
            }

        } finally {

            // The cursor is closed before its database; this also runs on the early return above.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null) db.close();
        }

        return boxes;
    }

    /**
     * Same as the one-argument form, filtered by FLAG as well; for example, a checkValue of "1"
     * returns only boxes marked for copy.
     */
    public ArrayList<SmartBoxRecord> getSmartBoxes(String sid, String checkValue) throws Exception {

        ArrayList<SmartBoxRecord> boxes = new ArrayList<SmartBoxRecord>();

        Cursor cursor = null;

        try {

            String where = SmartBoxConstants.COLUMN_SID + "=? and " + SmartBoxConstants.COLUMN_FLAG + " = ?";
            String[] whereArgs = {String.valueOf(sid), String.valueOf(checkValue)};
            db = dbHelper.getReadableDatabase();
            cursor = db.query(true, SmartBoxConstants.TABLE_NAME, COLUMN_ARRAY, where, whereArgs, null, null, null, null);

            if (cursor == null) return boxes;

            if (cursor.moveToFirst()) {

                do {

                    SmartBoxRecord record = SmartBoxRecord.newInstance();
                    record.id = cursor.getLong(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_ID));
                    record.sid = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_SID));
                    record.boxId = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_BOXID));
                    record.serial = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_SERIAL));
                    record.location = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_LOCATION));
                    record.needCopy = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_FLAG));

                    boxes.add(record);

                } while (cursor.moveToNext());
            }

        } finally {

            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null) db.close();
        }

        return boxes;
    }

    /**
     * True when at least one row has this sid and serial; false when none does or the query
     * throws.
     */
    public synchronized boolean exist(String sid, String serial) {

        Cursor cursor = null;

        try {

            String where = SmartBoxConstants.COLUMN_SID + "=? and " + SmartBoxConstants.COLUMN_SERIAL + "= ?";
            String[] whereArgs = {String.valueOf(sid), String.valueOf(serial)};
            db = dbHelper.getReadableDatabase();
            cursor = db.query(true, SmartBoxConstants.TABLE_NAME, COLUMN_ARRAY, where, whereArgs, null, null, null, null);

            if (cursor == null) return false;

            if (cursor.getCount() > 0) return true;

        } catch (Exception e) {

            Logger.e(e, "error");

        } finally {

            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }

        return false;
    }

    /**
     * Reads the first row matching sid and serial; if several match, only the first is returned.
     * Returns null when nothing matches or on error.
     */
    public synchronized SmartBoxRecord select(String sid, String serial) {

        Cursor cursor = null;

        try {

            String where = SmartBoxConstants.COLUMN_SID + "=? and " + SmartBoxConstants.COLUMN_SERIAL + "= ?";
            String[] whereArgs = {String.valueOf(sid), String.valueOf(serial)};
            db = dbHelper.getReadableDatabase();
            cursor = db.query(true, SmartBoxConstants.TABLE_NAME, COLUMN_ARRAY, where, whereArgs, null, null, null, null);

            // An empty result returns null here, and the finally block still closes both cursor
            // and database.
            if (cursor == null || cursor.getCount() <= 0) return null;

            cursor.moveToFirst();

            SmartBoxRecord record = SmartBoxRecord.newInstance();
            record.id = cursor.getLong(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_ID));
            record.sid = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_SID));
            record.boxId = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_BOXID));
            record.serial = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_SERIAL));
            record.location = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_LOCATION));
            record.needCopy = cursor.getString(cursor.getColumnIndexOrThrow(SmartBoxConstants.COLUMN_FLAG));
            // All fields are copied out before finally closes the cursor, so the returned record
            // does not depend on it.
            return record;

        } catch (Exception e) {

            Logger.e(e, "error");

        } finally {

            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }

        return null;
    }

    /**
     * A null record returns false without opening the database. ID is left out so SQLite assigns
     * it.
     */
    public synchronized boolean insert(SmartBoxRecord record) throws Exception {

        boolean result = false;

        if (record == null) return result;

        ContentValues values = new ContentValues();
        values.put(SmartBoxConstants.COLUMN_SID, record.sid);
        values.put(SmartBoxConstants.COLUMN_BOXID, record.boxId);
        values.put(SmartBoxConstants.COLUMN_SERIAL, record.serial);
        values.put(SmartBoxConstants.COLUMN_LOCATION, record.location);
        values.put(SmartBoxConstants.COLUMN_FLAG, record.needCopy);

        try {

            db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, which fails the test below; the local
            // result is the return value, while this.result keeps the raw row id.
            this.result = (int) db.insert(SmartBoxConstants.TABLE_NAME, null, values);

            Logger.t(1).i("INSERT RESULT : " + this.result);

            if (this.result > 0) {
                result = true;
            }

        } finally {

            if (db != null) db.close();
        }

        return result;
    }

    /**
     * The record must not be null, because it is read before the try block.
     */
    public synchronized void update(SmartBoxRecord record) {

        ContentValues values = new ContentValues();
        values.put(SmartBoxConstants.COLUMN_SID, record.sid);
        values.put(SmartBoxConstants.COLUMN_BOXID, record.boxId);
        values.put(SmartBoxConstants.COLUMN_SERIAL, record.serial);
        values.put(SmartBoxConstants.COLUMN_LOCATION, record.location);
        values.put(SmartBoxConstants.COLUMN_FLAG, record.needCopy);

        try {

            db = dbHelper.getWritableDatabase();

            // Rows are matched by the record's own sid and serial, so this rewrites boxId,
            // location and the flag in place. If no row matches, the zero count is only logged.
            String where = SmartBoxConstants.COLUMN_SID + "=? and " + SmartBoxConstants.COLUMN_SERIAL + "= ?";
            String[] whereArgs = {String.valueOf(record.sid), String.valueOf(record.serial)};
            result = db.update(SmartBoxConstants.TABLE_NAME, values, where, whereArgs);

            Logger.t(1).i("UPDATE RESULT : " + result);

        } catch (Exception e) {

            Logger.e(e, "error");

        } finally {

            if (db != null) db.close();
        }

    }

    /**
     * Removes the row with this ID and returns true when at least one row was deleted.
     */
    public synchronized boolean delete(long id) throws Exception {

        boolean result = false;

        try {

            db = dbHelper.getWritableDatabase();
            this.result = db.delete(SmartBoxConstants.TABLE_NAME, SmartBoxConstants.COLUMN_ID + " = " + id, null);

            Logger.t(1).i("DELETE RESULT : " + this.result);

            if (this.result > 0) {
                result = true;
            }

        } finally {

            if (db != null) db.close();
        }

        return result;
    }

}
