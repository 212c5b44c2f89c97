/*
 * Stores pending events in a SQLite database per recorder name, one row per event holding its
 * numeric type and JSON. getInstance keeps one recorder per name. recordEvents inserts valid
 * events in one transaction. getEventsSnapshot reads every row of the requested types and notes
 * the highest id among the events it keeps. removeEventsSnapshot deletes rows of those types up to
 * that id, so rows inserted after the snapshot remain. Each caught failure adds one to a per-name
 * error count in preferences and is reported to the client. Once that count reaches three, the
 * next operation first drops and recreates the table.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.event.BaseEvent;
import app.event.EventUtils;
import app.stat2.ClientFactory;
import app.util2.IoUtils;
import app.util2.ListUtils;
import app.util2.Logger;

/**
 * 事件记录管理类
 * 1. 数据库管理类，用于存储未上报的事件
 * 2. 存储时，不校验重复情况；
 *
 */
public class EventDbRecorder implements IEventRecorder {
    /**
     * Combined with "_" and the recorder name, so each database keeps its own count.
     */
    public static final String KEY_ERROR_COUNT = "db_error_count";

    public static class EventDbHelper extends SQLiteOpenHelper {
        public static final int DB_VERSION = 1;

        public EventDbHelper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        public final void createTable(SQLiteDatabase db) {
            db.execSQL(EventTable.getCreateSql());
        }

        /**
         * 重建表
         * @param db database
         */
        public void recreateTable(SQLiteDatabase db) {
            if (db == null) {
                return;
            }
            // The drop and the create share one transaction. If creating fails, endTransaction
            // runs without success and the drop is rolled back.
            try {
                db.beginTransaction();
                db.execSQL("DROP TABLE IF EXISTS " + EventTable.TABLE_NAME);
                onCreate(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * 事件表
     */
    public static class EventTable {
        public static final String TABLE_NAME = "events";
        public static final String ID_COLUMN = BaseColumns._ID;
        public static final String COLUMN_EVENT_TYPE = "event_type";
        public static final String COLUMN_EVENT_CONTENT = "event_content";

        public static String getCreateSql() {
            return buildCreateSql();
        }

        public static String buildCreateSql() {
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append(TABLE_NAME);
            builder.append(" (");
            // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid. A new row gets an id above
            // the current table maximum, which lets removal by "id <= snapshot id" keep rows
            // inserted later.
            builder.append(ID_COLUMN).append(" INTEGER PRIMARY KEY,");
            // Rows without a type get -1, and reads skip any type <= 0.
            builder.append(COLUMN_EVENT_TYPE).append(" INTEGER NOT NULL DEFAULT -1,");
            builder.append(COLUMN_EVENT_CONTENT).append(" TEXT");
            builder.append(");");//end
            return builder.toString();
        }
    }

    /**
     * Guarded by the class lock in getInstance. Each name maps to one recorder, so each database
     * file has one helper.
     */
    public static Map<String, EventDbRecorder> instances = new HashMap<>();

    public static EventDbRecorder getInstance(Context context, String recorderName) {
        if (context == null || TextUtils.isEmpty(recorderName)) {
            return null;
        }
        synchronized (EventDbRecorder.class) {
            EventDbRecorder recorder = instances.get(recorderName);
            if (recorder != null) {
                return recorder;
            }
            recorder = new EventDbRecorder(context, recorderName);
            instances.put(recorderName, recorder);
            return recorder;
        }
    }

    public final String tag;
    public final Context context;
    public final String name;
    public final EventDbHelper dbHelper;

    public EventDbRecorder(Context context, String name) {
        this.context = context;
        this.name = name;
        this.tag = "DbRec-" + name;
        // For example, the name "main" opens the database "log2345_db_events_main".
        this.dbHelper = new EventDbHelper(context, "log2345_db_events_" + this.name);
    }

    @Override
    public synchronized EventsSnapshot getEventsSnapshot(int[] indexes) {
        if (indexes == null || indexes.length == 0) {
            return null;
        }
        // When three or more errors are recorded and the repair fails, the method returns null
        // without querying.
        if (!repairIfNeeded()) {
            return null;
        }
        boolean isDebug = Logger.isDebug();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null || db.isReadOnly()) {
                return null;
            }
            // The filter is built from the given ints. For example, {3, 7} becomes "event_type IN
            // (3,7)".
            cursor = db.query(EventTable.TABLE_NAME, null, EventTable.COLUMN_EVENT_TYPE + " IN (" + joinEventTypes(indexes) + ")", null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            // 数据过多时重建数据库
            if (cursor.getCount() > 5000) {
                repairDatabase();
                return null;
            }
            List<IEvent> events = new LinkedList<>();
            long maxEventId = -1;
            int colIdIndex = cursor.getColumnIndexOrThrow(EventTable.ID_COLUMN);
            int colEventTypeIndex = cursor.getColumnIndexOrThrow(EventTable.COLUMN_EVENT_TYPE);
            int colEventContentIndex = cursor.getColumnIndexOrThrow(EventTable.COLUMN_EVENT_CONTENT);
            if (cursor.moveToFirst()) {
                do {
                    int eventId = cursor.getInt(colIdIndex);
                    int eventType = cursor.getInt(colEventTypeIndex);
                    String eventJson = cursor.getString(colEventContentIndex);
                    // Skipped rows, and rows whose JSON fails validation, do not raise maxEventId.
                    // Even so, they are deleted later if their id is below the snapshot id.
                    if (eventId <= 0 || eventType <= 0 || TextUtils.isEmpty(eventJson)) {
                        continue;
                    }
                    BaseEvent event = EventUtils.parseEvent(eventJson, eventType);
                    if (EventUtils.isEventValid(event)) {
                        events.add(event);
                        maxEventId = Math.max(maxEventId, eventId);
                    }
                } while (cursor.moveToNext());
            }
            if (isDebug) {
                Logger.forTag(tag).info("%s, getEvents %d", name, events.size());
            }
            // maxEventId stays -1 when no row passes validation. Whether such a snapshot is usable
            // is decided by EventsSnapshot.
            return IEventRecorder.EventsSnapshot.create(maxEventId, events, indexes);
        } catch (Throwable error) {
            // Any error is counted through reportError, so three failed calls trigger a table
            // rebuild on the next call.
            Logger.forTag(tag).error(error, "getEventsSnapshot error");
            reportError(error);
            return null;
        } finally {
            IoUtils.close(cursor);
        }
    }

    /**
     * 批量保存到事件表
     * @param events events
     */
    @Override
    public synchronized void recordEvents(List<IEvent> events) {
        if (ListUtils.isEmpty(events)) {
            return;
        }
        if (!repairIfNeeded()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db == null || db.isReadOnly()) {
                return;
            }
            // All inserts share one transaction, so an exception rolls back the whole batch.
            // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so
            // such a row is simply missing.
            db.beginTransaction();
            for (IEvent event : events) {
                if (!EventUtils.isEventValid(event)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                int eventType = event.getEventType();
                String eventJson = EventUtils.eventToJson(event);
                if (eventType <= 0 || TextUtils.isEmpty(eventJson)) {
                    continue;
                }
                values.put(EventTable.COLUMN_EVENT_TYPE, eventType);
                values.put(EventTable.COLUMN_EVENT_CONTENT, eventJson);
                db.insert(EventTable.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable error) {
            Logger.forTag(tag).error(error, "recordEvents error");
            reportError(error);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    @Override
    public synchronized void removeEventsSnapshot(EventsSnapshot snapshot) {
        if (snapshot == null || !snapshot.isValid()) {
            return;
        }
        if (!repairIfNeeded()) {
            return;
        }
        boolean isDebug = Logger.isDebug();
        SQLiteDatabase db = null;
        try {
            long maxId = snapshot.getSnapshotId();
            int[]indexes = snapshot.getIndexes();
            String whereClause = EventTable.COLUMN_EVENT_TYPE + " IN (" + joinEventTypes(indexes) + ")";
            // For example, indexes {3, 7} and snapshot id 42 give "event_type IN (3,7) AND _id <=
            // 42".
            whereClause += " AND " + EventTable.ID_COLUMN + " <= " + maxId;
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete(EventTable.TABLE_NAME, whereClause, null);
            db.setTransactionSuccessful();
            if (isDebug) {
                // Logs how many events the snapshot held, not how many rows were deleted.
                Logger.forTag(tag).info("%s, removeEvents %d", name, snapshot.getEvents().size());
            }
        } catch (Throwable error) {
            Logger.forTag(tag).error(error, "removeEventsSnapshot error");
            reportError(error);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    public final void incrementErrorCount() {
        setErrorCount(getErrorCount() + 1);
    }

    /**
     * 错误次数达到3次时重建数据库，重建成功后清零错误次数
     * @return false表示修复失败
     */
    public final boolean repairIfNeeded() {
        // Counts 0, 1 and 2 pass straight through. At 3 or more, the table is rebuilt before the
        // caller continues.
        if (getErrorCount() < 3) {
            return true;
        }
        // When the repair fails, reportError raises the count again. The count therefore stays at
        // or above three, and every later call retries the repair.
        boolean fixSuccess = repairDatabase();
        if (fixSuccess) {
            setErrorCount(0);
            Logger.forTag(tag).debug("db fix success");
        } else {
            Logger.forTag(tag).debug("db fix fail");
            reportError(new RuntimeException("db fix fail"));
        }
        return fixSuccess;
    }

    /**
     * 错误重置数据库为空
     */
    public final boolean repairDatabase() {
        try {
            // Any exception from opening the database or recreating the table is reported as
            // false.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.recreateTable(db);
        } catch (Exception ignore) {
            return false;
        }
        return true;
    }

    /**
     * Separates values with commas and adds none after the last one. For example, {3, 7} gives
     * "3,7", and an empty array gives an empty string.
     */
    public final String joinEventTypes(int[] eventIds) {
        StringBuilder builder = new StringBuilder();
        int size = eventIds.length;
        for (int i = 0; i < size; i++) {
            builder.append(eventIds[i]);
            if (i < size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 获取本地数据库错误次数
     * @return int 错误次数
     */
    public final int getErrorCount() {
        IPrefAccessor accessor = PrefStore.getPrefs(context);
        return accessor.getInt(KEY_ERROR_COUNT + "_" + name, 0);
    }

    /**
     * 上报db_error事件
     * @param error 错误信息
     */
    public final void reportError(Throwable error) {
        if (error == null) {
            return;
        }
        // The count rises even when no client is available to receive the report.
        incrementErrorCount();
        IClientImpl client = ClientFactory.getClient(context);
        if (client != null) {
            client.reportDbError(error);
        }
    }

    /**
     *
     * @param errorCount 本地数据库错误次数
     */
    public final void setErrorCount(int errorCount) {
        IPrefAccessor accessor = PrefStore.getPrefs(context);
        accessor.putInt(KEY_ERROR_COUNT + "_" + name, errorCount);
    }
}
