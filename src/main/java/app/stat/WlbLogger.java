/*
 * Sends structured log events to a log client that is created lazily: the report methods build
 * JSON with LogEventBuilder and pass it to sendLog at ERROR or INFO level. sendLog does nothing
 * until the user has agreed to the policy, then calls init, which configures LogConfig and creates
 * the client. If the client is still null, a first attempt is queued in _pendingEvents, and init
 * replays that queue once the client exists; a replayed event that fails again is only logged, not
 * queued again.
 */
package app.stat;

import android.app.Application;
import android.util.Log;

import androidx.annotation.IntRange;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.utils.Trace;
import com.melvinex.core.utils.PackageUtils;
import com.galdetix.bigdatalog.log2345.ILog2345Client;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import statistics.LogConfig;
import statistics.StatisticBootstrap;

/**
 * 辅助类
 */
public class WlbLogger {

    public static final String TAG = "c";
    /**
     * Set by init; a non-null value is what marks init as done and lets sendLog deliver directly.
     */
    public static ILog2345Client _logClient;
    public static CopyOnWriteArrayList<kotlin.Pair<String, Integer>> _pendingEvents;

    public static void reportError(LogEventBuilder builder) {
        if (builder != null) {
            sendLog(builder.build(), Log.ERROR, false);
        }
    }

    public static void reportError(String type, String message) {
        reportError(LogEventBuilder.of(type, message));
    }

    public static void reportInfo(LogEventBuilder builder) {
        if (builder != null) {
            sendLog(builder.build(), Log.INFO, false);
        }
    }

    public static void reportInfo(String type, String message) {
        reportInfo(LogEventBuilder.of(type, message));
    }

    /**
     * synchronized plus the null check make the configuration run once; if getClient returns null,
     * the next call configures everything again.
     */
    public static synchronized void init(Application application) {
        if (_logClient == null) {
            // 设置应用AppKey
            LogConfig.setAppKey(PackageUtils.getMetaData(application, "WLB_APPKEY"));
            // 设置项目名称
            LogConfig.setChannel(PackageUtils.getMetaData(application, "WLB_PROJECT_NAME"));
            Trace.logInfoTagged(TAG, "init appKey: " + LogConfig.getAppKey()
                    + ", projectName: " + LogConfig.getChannel());
            // The same channel string is used as project id, token and device id.
            String projectid = PackageUtils.getChannel(application);
            // 设置项目渠道号
            LogConfig.setProjectId(projectid);
            // 设置用户token
            LogConfig.setToken(projectid);
            // 设置设备ID
            LogConfig.setDeviceId(projectid);
            // 设置日志上传的方式: 自动或手动
            LogConfig.setAutoUpload(true);
            // 设置是否开启调试模式
            LogConfig.setDebugMode(BaseApplication.getInstance().isDebuggable());
            // 设置user_id
            LogConfig.setUserId("tqw_logs");
            // 设置最小的日志级别(分级依据android.util.Log库)
            LogConfig.setLogLevel(Log.INFO);
            // 设置是否开启崩溃日志上报
            LogConfig.setCrashEnabled(true);
            // 设置是否开启网络上报
            LogConfig.setNetworkUpload(false);
            StatisticBootstrap.init(application);
            _logClient = StatisticBootstrap.getClient(application);
            flushPendingEvents();
        }
    }

    /**
     * Every Throwable, including one from the policy check or init, is caught and printed, so
     * callers never see an exception from logging.
     */
    public static void sendLog(String log, @IntRange(from = Log.VERBOSE, to = Log.ERROR) int level, boolean isRetry) {
        try {
            if (BaseApplication.getInstance().getModuleBridge().isAgreePolicy()) {
                WlbLogger.init(BaseApplication.getApplicationInstance());
                if (_logClient != null) {
                    Trace.logInfoTagged(TAG, "send success，isRetry：" + isRetry + "，log:" + log);
                    _logClient.onLogEvent(log, level);
                } else if (isRetry) {
                    Trace.logErrorTagged(TAG, "send fail，isRetry：true，log:" + log);
                } else {
                    // The lock only guards creating the list; the add runs outside it on the
                    // thread-safe CopyOnWriteArrayList.
                    synchronized (WlbLogger.class) {
                        if (_pendingEvents == null) {
                            _pendingEvents = new CopyOnWriteArrayList<>();
                        }
                    }
                    _pendingEvents.add(new kotlin.Pair<>(log, level));
                    Trace.logErrorTagged(TAG, "send fail，isRetry：true，save，log:" + log);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void flushPendingEvents() {
        if (_pendingEvents == null || _pendingEvents.isEmpty()) {
            return;
        }
        if (_logClient == null) {
            return;
        }
        // This loop walks a snapshot of the list. Each sent event is removed on its own, so
        // anything added by other threads in the meantime stays queued.
        for (kotlin.Pair<String, Integer> saveLogEvent : _pendingEvents) {
            // Passing isRetry true keeps a failed replay from being queued again, so each event is
            // attempted at most twice.
            sendLog(saveLogEvent.getFirst(), saveLogEvent.getSecond(), true);
            // Removal follows the send whether it delivered the event or not.
            _pendingEvents.remove(saveLogEvent);
        }
    }

}
