/*
 * Keeps one static callback slot and forwards the run's start, finish and error reports to it,
 * always delivering them on the main thread. A report made while no callback is set is only
 * logged.
 */
package com.jaltetor.upgradecore.update;

import android.os.Handler;
import android.os.Looper;

import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.utils.LogUtils;

/**
 * Holds the host's IUpgradeCallback of the current run (UpgradeManager.checkUpdate sets it, null
 * included) and reports the run's start, end and errors to it on the main thread.
 */
public final class CallBackHelper {

    private static final String TAG = "CallBackHelper";
    /**
     * Bound to the main looper, so any runnable posted through it runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Volatile because reports can come from any thread while setUpgradeCallback may replace the
     * callback.
     */
    private static volatile IUpgradeCallback upgradeCallback;

    private CallBackHelper() {
    }

    public static void setUpgradeCallback(IUpgradeCallback callback) {
        upgradeCallback = callback;
    }

    public static void onStartUpgrade() {
        LogUtils.d(TAG, "start upgrade");
        // Reads the slot once, so a report already posted still reaches the callback that was set
        // when it was made, even if the slot changes before it runs.
        final IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onStartUpgrade();
                }
            });
        }
    }

    public static void onFinishUpgrade() {
        LogUtils.d(TAG, "finish upgrade");
        final IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFinishUpgrade();
                }
            });
        }
    }

    public static void onErrorUpgrade(final int code, final String msg) {
        // The log line is written even when no callback is set.
        LogUtils.d(TAG, "upgrade error " + code + ": " + msg);
        final IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onErrorUpgrade(code, msg);
                }
            });
        }
    }

    static void runOnMain(Runnable runnable) {
        // On the main thread the report runs at once, possibly ahead of reports still queued in
        // MAIN; from other threads reports are posted and run in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
