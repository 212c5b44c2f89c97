/*
 * Opens the SDK's SQLite database of watch history and counts the database handles handed out, so
 * that close only shuts the database once every handle taken has been given back. onCreate builds
 * the history table in its current version-2 form, and onUpgrade adds the two columns that a
 * version-1 table lacks. HistoryDao takes a handle before each operation and calls close after it.
 */
package com.galdetix.drama.sdk.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdetix.drama.sdk.DramaSdk;

import java.util.concurrent.atomic.AtomicInteger;

import app.util4.DramaLog;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "DatabaseHelper";

    public static final String DATABASE_NAME = "drama_sdk_2345.db";
    /**
     * Raising this makes the framework call onUpgrade with the stored version as oldVersion.
     */
    public static final int DATABASE_VERSION = 2;

    public interface History {
        String TABLE_NAME = "history";
        String COLUMN_ID = "id";
        String COLUMN_TITLE = "title";
        String COLUMN_MAIN_TITLE = "mainTitle";
        String COLUMN_CONTENT_ID = "contentId";

        String COLUMN_SUB_VIDEO_ID = "subVideoId";
        String COLUMN_IMAGE = "image";
        String COLUMN_MAIN_IMAGE = "mainImage";
        String COLUMN_REPRESENT = "represent";
        String COLUMN_CURRENT = "current";
        String COLUMN_TOTAL = "total";
        String COLUMN_PLAY_TIME = "playTime";
        String COLUMN_TABS = "tabs";
    }

    public DatabaseHelper() {
        super(DramaSdk.getApp(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Number of database references handed out and not yet released
    public final AtomicInteger refCount = new AtomicInteger();

    @Override
    public synchronized void close() {
        // Each getReadableDatabase or getWritableDatabase call adds one and each close removes
        // one; with two handles out, the first close drops the count to 1 and leaves the database
        // open, and the second reaches 0 and closes it.
        int count = refCount.decrementAndGet();
        if (count == 0) {
            DramaLog.debug(TAG, "SQLiteDatabase close");
            super.close();
        } else {
            DramaLog.debug(TAG, "SQLiteDatabase can't be close");
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        int count = refCount.incrementAndGet();
        DramaLog.debug(TAG, "SQLiteDatabase reference count = " + count);
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        int count = refCount.incrementAndGet();
        DramaLog.debug(TAG, "SQLiteDatabase reference count = " + count);
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        // contentId, subVideoId, title, image and tabs are NOT NULL, so a row with any of them
        // null is rejected; mainTitle and mainImage are nullable, matching the columns onUpgrade
        // adds.
        String createTable = "create table if not exists " + History.TABLE_NAME + "(" +
                History.COLUMN_ID + " INTEGER PRIMARY KEY autoincrement, " +
                History.COLUMN_CONTENT_ID + " TEXT NOT NULL ," +
                History.COLUMN_SUB_VIDEO_ID + " TEXT NOT NULL ," +
                History.COLUMN_TITLE + " TEXT NOT NULL ," +
                History.COLUMN_MAIN_TITLE + " TEXT ," +
                History.COLUMN_IMAGE + " TEXT NOT NULL ," +
                History.COLUMN_MAIN_IMAGE + " TEXT ," +
                History.COLUMN_TABS + " TEXT NOT NULL ," +
                History.COLUMN_REPRESENT + " INTEGER default 0 ," +
                History.COLUMN_CURRENT + " INTEGER default 0 ," +
                History.COLUMN_TOTAL + " INTEGER default 0 ," +
                History.COLUMN_PLAY_TIME + " INTEGER default 0 " +
                ") ";
        db.execSQL(createTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            return;
        }
        // Only a version-1 database is migrated: it gains mainTitle and mainImage as nullable TEXT
        // so its existing rows stay valid. Any other oldVersion passes through with no change.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE " + History.TABLE_NAME + " ADD COLUMN " +
                    History.COLUMN_MAIN_TITLE +
                    " TEXT"
            );
            db.execSQL("ALTER TABLE " + History.TABLE_NAME + " ADD COLUMN " +
                    History.COLUMN_MAIN_IMAGE +
                    " TEXT"
            );
        }
    }
}
