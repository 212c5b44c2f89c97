/*
 * Writes, checks and reads crash log entries in one SQLite table whose rows are keyed by a unique
 * uuid. insert and contains both rely on that uuid, and queryAll maps every row back into a
 * LogEntry in the order the rows were written. Failures inside insert, contains and queryAll are
 * caught and come back as false or as whatever was read so far.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import entity.LogEntry;

/**
 * The table of the crash log store. Every method takes the database to work on; a null database
 * does nothing (reads give nothing).
 */
public class LogDao {
    public static final String TABLE_NAME = "logs";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_PROCESS = "process";
    public static final String COLUMN_THREAD = "thread";
    public static final String COLUMN_TIME = "time";

    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every database open; the UNIQUE uuid column is what makes
        // a second insert with the same uuid a no-op.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_UUID + " TEXT UNIQUE, "
                + COLUMN_TYPE + " TEXT, "
                + COLUMN_CONTENT + " TEXT, "
                + COLUMN_PROCESS + " TEXT, "
                + COLUMN_THREAD + " TEXT, "
                + COLUMN_TIME + " INTEGER)");
    }

    /**
     * @return false when nothing was written (no database, no entry, or an entry with that uuid
     * already stored)
     */
    public boolean insert(SQLiteDatabase db, LogEntry item) {
        // A null uuid is refused because SQLite lets any number of NULLs into a UNIQUE column, so
        // duplicates would not be caught.
        if (db == null || item == null || item.uuid == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_UUID, item.uuid);
        values.put(COLUMN_TYPE, item.type);
        values.put(COLUMN_CONTENT, item.content);
        values.put(COLUMN_PROCESS, item.processName);
        values.put(COLUMN_THREAD, item.threadName);
        values.put(COLUMN_TIME, item.timestamp);
        try {
            // With CONFLICT_IGNORE a clash on uuid returns -1 instead of throwing, which this
            // turns into false.
            return db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean contains(SQLiteDatabase db, String uuid) {
        if (db == null || uuid == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // A limit of "1" stops at the first match; one row is enough to answer.
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_UUID + " = ?", new String[]{uuid},
                    null, null, null, "1");
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Every stored entry, oldest first.
     */
    public List<LogEntry> queryAll(SQLiteDatabase db) {
        List<LogEntry> entries = new ArrayList<>();
        if (db == null) {
            return entries;
        }
        Cursor cursor = null;
        try {
            // AUTOINCREMENT ids only grow, so _id order is insertion order, not the order of the
            // stored time values.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_ID + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                LogEntry entry = new LogEntry();
                // getColumnIndexOrThrow throws on a missing column; the catch below then ends the
                // loop and the entries already read are returned.
                entry.uuid = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UUID));
                entry.type = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE));
                entry.content = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT));
                entry.processName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PROCESS));
                entry.threadName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_THREAD));
                entry.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME));
                entries.add(entry);
            }
        } catch (Exception e) {
            // a broken table reads as empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }
}
