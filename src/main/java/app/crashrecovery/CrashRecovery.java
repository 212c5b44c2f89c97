/*
 * Decides whether a crash should open the recovery screen, based on how long the app has been in
 * the foreground and how often the same stack trace has repeated. shouldRecover first checks that
 * logging is enabled and that the foreground time is at most 10 seconds. It then adds the error to
 * an ErrorRecord, which is cached in a static field and written as JSON to the
 * log2345_crash_recovery preferences. Once the same trace has been seen three times in a row, it
 * launches the recovery activity in a new task.
 */
package app.crashrecovery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.crash.Log2345RecoveryActivity;
import com.galdetix.bigdatalog.log2345.internal.model.ForegroundTimer;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import app.util2.Logger;
import app.util2.SystemUtils;

import app.util4.HashUtils;

import statistics.LogConfig;

import app.prefs.PrefAccessorFactory;

import java.util.concurrent.TimeUnit;

/**
 * 功能描述: 闪退保护逻辑
 */
public class CrashRecovery {

    public static final String TAG = "b";

    /**
     * 最大相同错误拦截次数
     */
    public static final int MAX_SAME_ERRORS = 3;


    /**
     * 拦截闪退的最大时间（秒）
     */
    public static final int MAX_CRASH_INTERVAL_SECONDS = 10;


    /**
     * 错误记录的key
     */
    public static final String RECORD_KEY = "crash_error_record";

    /**
     * In-memory copy of the stored record; once set, loadRecord returns it without reading
     * preferences again, and recordError updates it before saving.
     */
    public static ErrorRecord cachedRecord;


    public static String getTag() {
        return TAG;
    }


    public static ErrorRecord loadRecord(Context context) {
        if (cachedRecord != null) {
            return cachedRecord;
        }
        // With nothing stored, a fresh record starts with no hash and count 0, so the first error
        // always takes the reset branch and sets count to 1.
        ErrorRecord record = getPrefs(context).getJsonAbleObject(RECORD_KEY, ErrorRecord.class);
        if (record == null) {
            record = new ErrorRecord();
        }
        cachedRecord = record;
        return record;
    }


    // 记录错误并返回记录
    public static ErrorRecord recordError(Context context, Throwable error) {
        ErrorRecord record = loadRecord(context);
        ErrorRecord.addError(record, error);
        saveRecord(context, record);
        return record;
    }

    public static IPrefAccessor getPrefs(Context context) {
        return PrefAccessorFactory.create(context, "log2345_crash_recovery");
    }

    public static void saveRecord(Context context, ErrorRecord errorRecord) {
        getPrefs(context).putJsonAbleObject(RECORD_KEY, errorRecord);
    }

    /**
     * Returns true only when the recovery activity was actually started. Example: foreground time
     * 8000 ms passes the 10000 ms limit, and the third identical stack trace brings the count to
     * 3, so the activity is launched; a fourth identical crash gives 4 and launches it again.
     */
    public static boolean shouldRecover(Context context, Throwable error) {
        boolean enable = LogConfig.isLoggingEnabled();
        if (!enable || context == null || error == null) {
            return false;
        }

        // 超过闪退定义时间的异常不拦截
        long foregroundMillis = ForegroundTimer.getTotalForegroundMillis();
        // The limit is 10 s = 10000 ms, and exactly 10000 ms still passes; errors rejected here
        // are not recorded, so they leave the count untouched.
        if (foregroundMillis > TimeUnit.SECONDS.toMillis(MAX_CRASH_INTERVAL_SECONDS)) {
            Logger.tag(TAG).log("异常超过闪退定义时间，忽略");
            return false;
        }

        ErrorRecord errorRecord = recordError(context, error);
        int errorCount = ErrorRecord.countOf(errorRecord);
        if (errorCount >= MAX_SAME_ERRORS) {
            return startRecoveryActivity(context);
        }
        return false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity; the result is
     * whatever startActivitySafely reports.
     */
    public static boolean startRecoveryActivity(Context context) {
        Logger.tag(TAG).logFormat("startRecoveryActivity");
        Intent recoveryIntent = new Intent(context, Log2345RecoveryActivity.class);
        recoveryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return SystemUtils.startActivitySafely(context, recoveryIntent);
    }


    /**
     * Holds the hash of the last stack trace and how many consecutive crashes produced that same
     * trace; both fields are public so the JSON mapping can read and write them.
     */
    public static class ErrorRecord implements IJsonAble {
        public String lastMd5;
        public int count;

        public static int countOf(ErrorRecord record) {
            return record.getCount();
        }

        public static void addError(ErrorRecord record, Throwable error) {
            record.recordThrowable(error);
        }

        public final int getCount() {
            return count;
        }

        public final void recordThrowable(Throwable throwable) {
            String oldMd5 = this.lastMd5;
            String error = SystemUtils.getStackTraceString(throwable);
            String newMd5 = HashUtils.md5(error);
            Logger.tag(getTag()).logFormat("oldMd5=%s, newMd5=%s,\nerror=%s ", oldMd5, newMd5, error);
            // The hash comparison ignores case. Example: traces A, A, B, A give counts 1, 2, 1, 1,
            // so only an unbroken run of the same trace reaches the limit.
            if (!TextUtils.isEmpty(oldMd5) && oldMd5.equalsIgnoreCase(newMd5)) {
                count++;
                Logger.tag(getTag()).logFormat("相同错误，增加计数: %d", count);
            } else {
                Logger.tag(getTag()).logFormat("不同错误，重置计数");
                lastMd5 = newMd5;
                count = 1;
            }
        }
    }


}
