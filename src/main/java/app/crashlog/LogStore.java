/*
 * Holds one shared LogStore that opens the log database on demand and sends saves and uuid lookups
 * through LogDao. save and hasLog call ensureInit first, so callers need not call init themselves;
 * ensureInit calls init with the result of g_2.x().
 */
package app.crashlog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.apm.insight.g_2;
import com.apm.insight.l.q_2;

import dao.LogDao;
import entity.LogEntry;

public class LogStore {

    public SQLiteDatabase database;
    //未初始化时为空
    public LogDao logDao;

    public static volatile LogStore instance;


    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock keeps the constructor to one call.
     */
    public static LogStore getInstance() {
        if (instance == null) {
            synchronized (LogStore.class) {
                if (instance == null) {
                    instance = new LogStore();
                }
            }
        }
        return instance;
    }


    public synchronized void init(Context context) {

        try {
            database = new LogDbHelper(context).getWritableDatabase();
        } catch (Throwable e) {
            q_2.h(e);
        }
        // logDao is assigned even when opening the database threw, so later ensureInit calls see
        // it non-null and do not call init again.
        this.logDao = new LogDao();

    }

    public synchronized void save(LogEntry item) {
        ensureInit();
        if (logDao != null) {
            logDao.insert(database, item);
        }
    }

    public synchronized boolean hasLog(String uuid) {
        ensureInit();
        if (logDao != null) {
            return logDao.contains(database, uuid);
        }
        return false;
    }


    public final void ensureInit() {
        if (logDao == null) {
            init(g_2.x());
        }
    }

}
