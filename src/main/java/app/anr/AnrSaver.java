package app.anr;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType;

import app.crashlog.LogStore;
import app.stat2.ClientFactory;
import app.util2.Logger;
import app.util2.SystemUtils;
import entity.LogEntry;

/**
 * Saves a crash or an ANR trace: a record in the crash log store (app.crashlog.LogStore) and a
 * performance event (type CRASH / ANR) sent at once through the app's statistics client.
 */
public class AnrSaver {
    public static final String TAG = "AnrSaver";

    /**
     * 保存崩溃信息
     *
     * @return the uuid of the stored record, null when nothing was saved
     */
    public static String save(Context context, Throwable exception) {
        if (context == null || exception == null) {
            return null;
        }
        String stack = SystemUtils.getStackTraceString(exception);
        LogEntry entry = newEntry(context, LogEntry.TYPE_CRASH, stack);
        store(entry);
        IClientImpl client = ClientFactory.getClient(context);
        if (client != null) {
            try {
                client.newPerformanceEvent(Log2345PerformanceType.CRASH)
                        .setExceptionType(exception.getClass().getName())
                        .setKeyStack(stack)
                        .setTimeMills(entry.timestamp)
                        .sendNow();
            } catch (Throwable e) {
                Logger.tag(TAG).error(e, "report crash error");
            }
        }
        return entry.uuid;
    }

    /**
     * 保存ANR信息
     *
     * @param traceJson the ANR trace (anr.AnrTraceInfo as JSON)
     * @return the uuid of the stored record, null when nothing was saved
     */
    public static String save(Context context, String traceJson) {
        if (context == null || traceJson == null || traceJson.length() == 0) {
            return null;
        }
        LogEntry entry = newEntry(context, LogEntry.TYPE_ANR, traceJson);
        store(entry);
        IClientImpl client = ClientFactory.getClient(context);
        if (client != null) {
            try {
                client.newPerformanceEvent(Log2345PerformanceType.ANR)
                        .setKeyStack(traceJson)
                        .setTimeMills(entry.timestamp)
                        .sendNow();
            } catch (Throwable e) {
                Logger.tag(TAG).error(e, "report anr error");
            }
        }
        return entry.uuid;
    }

    private static LogEntry newEntry(Context context, String type, String content) {
        LogEntry entry = new LogEntry(type, content);
        entry.processName = SystemUtils.getCurrentProcessName(context);
        entry.threadName = Thread.currentThread().getName();
        LogStore store = LogStore.getInstance();
        if (store.logDao == null) {
            store.init(context);
        }
        return entry;
    }

    private static void store(LogEntry entry) {
        try {
            LogStore.getInstance().save(entry);
        } catch (Throwable e) {
            Logger.tag(TAG).error(e, "save log error");
        }
    }
}
