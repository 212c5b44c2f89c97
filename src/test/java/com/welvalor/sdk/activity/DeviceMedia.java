package com.welvalor.sdk.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The device's media store for the image picker (authority "media"): one images table that runs
 * the picker's query (its selection and order) as the platform's MediaStore does.
 */
public class DeviceMedia extends ContentProvider {

    private SQLiteDatabase db;

    public static DeviceMedia install() {
        return Robolectric.buildContentProvider(DeviceMedia.class).create("media").get();
    }

    /** Adds one image row: its file, mime type, size as stored and the second it was added. */
    public void add(java.io.File file, String mime, long size, long dateAdded) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("mime_type", mime);
        row.put("_size", size);
        row.put("date_added", dateAdded);
        db.insert("images", null, row);
    }

    @Override public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER)");
        return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("images", projection, selection, args, null, null, order);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
