package app.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galdetix.bigdatalog.log2345.internal.AppArriveReceiver;
import com.galdetix.bigdatalog.log2345.internal.higuard.OrientationUtils;
import com.galdetix.bigdatalog.log2345.internal.model.ForegroundTimer;
import com.galdetix.bigdatalog.log2345.internal.model.HotAppFilter;

import anr.AnrTrace;
import anr.AnrWatchdog;
import app.core.ThreadPool;
import app.crashlog.LogStore;
import app.crashrecovery.CrashHandler;
import app.stat2.ClientFactory;
import app.util2.Logger;
import app.util2.SystemUtils;
import statistics.LogConfig;

/**
 * Sets up the statistics SDK for the process (run once by statistics.StatisticBootstrap.init on
 * the SDK's looper): crash capture, the crash log store, and in the main process the foreground
 * timer, the app's client with its upload loops, the ANR watchdog, the arrive report and the hot
 * app list.
 */
public class AppInit {
    public static final String TAG = "AppInit";

    public static CrashCallback crashCallback;
    public static volatile boolean watchdogStarted;
    public static volatile boolean lifecycleRegistered;

    public static CrashCallback getCrashCallback() {
        return crashCallback;
    }

    public static void setCrashCallback(CrashCallback callback) {
        crashCallback = callback;
    }

    /**
     * Each step runs on its own, so one failing leaves the others in place.
     */
    public static void initialize(final Application app) {
        if (app == null) {
            throw new IllegalArgumentException("application can not be null");
        }
        Logger.tag(TAG).info("initialize");
        LogStore.getInstance().init(app);
        if (LogConfig.isCrashEnabled()) {
            installCrashHandler(app);
        }
        if (!SystemUtils.isMainProcess(app)) {
            return;
        }
        registerForegroundTimer(app);
        try {
            // 设备俯仰角 for the headers' guard field (LogHeader, getCommonMsg)
            OrientationUtils.getInstance().start(app);
        } catch (Throwable e) {
            Logger.tag(TAG).error(e, "start orientation error");
        }
        ClientFactory.create(app);
        if (LogConfig.isCrashEnabled()) {
            startAnrWatchdog(app);
        }
        try {
            AppArriveReceiver.register(app);
        } catch (Throwable e) {
            Logger.tag(TAG).error(e, "register arrive receiver error");
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HotAppFilter.updateIfNeeded(app);
            }
        });
    }

    /**
     * Makes CrashHandler the default handler; it keeps the one installed before and passes crashes
     * on to it.
     */
    public static void installCrashHandler(Application app) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(app));
    }

    /**
     * Starts the watchdog thread once per process.
     */
    public static synchronized void startAnrWatchdog(Application app) {
        if (watchdogStarted) {
            return;
        }
        watchdogStarted = true;
        AnrWatchdog watchdog = AnrWatchdog.getInstance().setTrace(AnrTrace.getInstance(app));
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /**
     * Feeds ForegroundTimer (foreground time for the activation report and the crash-loop guard).
     */
    public static synchronized void registerForegroundTimer(Application app) {
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ForegroundTimer.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ForegroundTimer.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
