/*
 * Opens the SQLite file named by DATABASE_NAME at schema version 1, and asks LogDao to build its
 * table only when the file is first created.
 */
package app.crashlog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import dao.LogDao;

public class LogDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "npth_log.db";

    public LogDbHelper(@Nullable Context context) {
        // Version 1 with a null cursor factory; onUpgrade is only called once this number is
        // raised above the stored version.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new LogDao().createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
