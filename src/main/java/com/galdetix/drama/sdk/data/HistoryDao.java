/*
 * Reads and writes history rows for DataModel through one shared DatabaseHelper. Each method takes
 * a database handle first and calls helper.close() in its finally block, so the helper's reference
 * count returns to its earlier value whether the operation succeeds or throws. insert and update
 * map the same eleven entry fields to columns, and query maps each row back, newest playTime
 * first. Errors are printed and swallowed instead of reaching the caller.
 */
package com.galdetix.drama.sdk.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import model.HistoryEntry;

/**
 * Silences lint's warning that getColumnIndex may return -1 before the getString, getInt and
 * getLong calls in query.
 */
@SuppressLint("Range")
public class HistoryDao {

    /**
     * A single helper for the process, so all three methods share its reference count.
     */
    public static final DatabaseHelper helper = new DatabaseHelper();

    public static void insert(HistoryEntry entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // The id column is left out so SQLite's autoincrement assigns it; entity.id is not set
            // to the new row id.
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.History.COLUMN_TITLE, entity.title);
            values.put(DatabaseHelper.History.COLUMN_MAIN_TITLE, entity.mainTitle);
            values.put(DatabaseHelper.History.COLUMN_CONTENT_ID, entity.contentId);
            values.put(DatabaseHelper.History.COLUMN_SUB_VIDEO_ID, entity.subVideoId);
            values.put(DatabaseHelper.History.COLUMN_IMAGE, entity.image);
            values.put(DatabaseHelper.History.COLUMN_MAIN_IMAGE, entity.mainImage);
            values.put(DatabaseHelper.History.COLUMN_REPRESENT, entity.represent);
            values.put(DatabaseHelper.History.COLUMN_CURRENT, entity.current);
            values.put(DatabaseHelper.History.COLUMN_TOTAL, entity.total);
            values.put(DatabaseHelper.History.COLUMN_PLAY_TIME, entity.playTime);
            values.put(DatabaseHelper.History.COLUMN_TABS, entity.tabs);
            // SQLiteDatabase.insert reports failures such as a NOT NULL violation by returning -1
            // instead of throwing, and that result is not checked.
            db.insert(DatabaseHelper.History.TABLE_NAME, null, values);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }


    public static List<HistoryEntry> query() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    DatabaseHelper.History.TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    DatabaseHelper.History.COLUMN_PLAY_TIME + " desc"
            );
            // An empty table gives null, not an empty list, just like the error path, so callers
            // must handle null.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            // Rows arrive in playTime descending order, matching DataModel, which puts the newest
            // entry at index 0.
            List<HistoryEntry> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                HistoryEntry entity = new HistoryEntry();
                entity.id = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_ID));
                entity.title = cursor.getString(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_TITLE));
                entity.mainTitle = cursor.getString(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_MAIN_TITLE));
                entity.contentId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_CONTENT_ID));
                entity.subVideoId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_SUB_VIDEO_ID));
                entity.image = cursor.getString(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_IMAGE));
                entity.mainImage = cursor.getString(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_MAIN_IMAGE));
                entity.represent = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_REPRESENT));
                entity.current = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_CURRENT));
                entity.total = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_TOTAL));
                entity.playTime = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_PLAY_TIME));
                entity.tabs = cursor.getString(cursor.getColumnIndex(DatabaseHelper.History.COLUMN_TABS));
                result.add(entity);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            helper.close();
        }
    }

    public static void update(HistoryEntry entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.History.COLUMN_TITLE, entity.title);
            values.put(DatabaseHelper.History.COLUMN_MAIN_TITLE, entity.mainTitle);
            values.put(DatabaseHelper.History.COLUMN_CONTENT_ID, entity.contentId);
            values.put(DatabaseHelper.History.COLUMN_SUB_VIDEO_ID, entity.subVideoId);
            values.put(DatabaseHelper.History.COLUMN_IMAGE, entity.image);
            values.put(DatabaseHelper.History.COLUMN_MAIN_IMAGE, entity.mainImage);
            values.put(DatabaseHelper.History.COLUMN_REPRESENT, entity.represent);
            values.put(DatabaseHelper.History.COLUMN_CURRENT, entity.current);
            values.put(DatabaseHelper.History.COLUMN_TOTAL, entity.total);
            values.put(DatabaseHelper.History.COLUMN_PLAY_TIME, entity.playTime);
            values.put(DatabaseHelper.History.COLUMN_TABS, entity.tabs);
            // Rows are matched on contentId, not id, so every row with this content id gets the
            // new values; String.valueOf turns a null contentId into the text null.
            db.update(DatabaseHelper.History.TABLE_NAME, values, DatabaseHelper.History.COLUMN_CONTENT_ID + "=?", new String[]{String.valueOf(entity.contentId)});
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

}
