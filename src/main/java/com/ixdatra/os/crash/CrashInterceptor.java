/*
 * Keeps the main thread running after uncaught exceptions by re-entering Looper.loop inside a
 * catch. An optional static handler may absorb the error; otherwise, errors judged fatal schedule
 * a process exit after 100 ms. guardMainLooper installs this loop, except when the version name
 * ends with ".dev". Unhandled non-fatal errors are printed, and looping then resumes.
 */
package com.ixdatra.os.crash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.InflateException;

import androidx.annotation.NonNull;

import app.threads.AppExecutors;

import com.melvinex.core.utils.PackageUtils;

public class CrashInterceptor {

    /**
     * Whether the crash leaves the app broken, so the process exits. Null never does. Inflate
     * errors and OOM always count, and two cases are matched by message text only.
     */
    public static boolean isFatalCrash(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        if (throwable instanceof InflateException) {
            return true;
        }
        if (throwable instanceof OutOfMemoryError) {
            return true;
        }
        // This is a prefix match: "Unable to start activity X" counts, but "Error: Unable to start
        // activity" does not. The next check uses contains instead.
        if (throwable.getMessage() != null && throwable.getMessage().startsWith("Unable to start activity")) {
            return true;
        }
        if (throwable.getMessage() != null && throwable.getMessage().contains("Only the original thread that created a view hierarchy can touch its views")) {
            return true;
        }
        return false;
    }

    public static void guardMainLooper() {
        if (!TextUtils.isEmpty(PackageUtils.getVersionName()) && PackageUtils.getVersionName().endsWith(".dev")) {
            return;
        }
        // Posting makes loopMainLooperSafely run as a message, so its nested Looper.loop() takes
        // over from inside the existing loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loopMainLooperSafely();
            }
        });
    }

    public static void exitProcess() {
        System.exit(0);
    }

    public static void loopMainLooperSafely() {
        // The outer loop restarts after each caught Throwable, and the inner loop re-enters
        // Looper.loop whenever it returns.
        while (true) {
            try {
                //noinspection InfiniteLoopStatement
                while (true) {
                    Looper.loop();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // If the handler returns true, the fatal check is skipped entirely, even for an
                // OutOfMemoryError.
                if (handler != null && handler.onHandleException(e)) {
                    continue;
                }
                if (isFatalCrash(e)) {
                    // The exit is posted to run 100 ms later. The main thread meanwhile goes back
                    // into Looper.loop via the outer loop, so the exit runs from that restarted
                    // loop.
                    AppExecutors.postOnMainDelayed(() -> exitProcess(), 100L);
                }
            }
        }
    }

    public interface UnCaughtExceptionHandler {

        /**
         * @return true 表示异常已处理，主线程继续循环，不退出进程
         */
        boolean onHandleException(@NonNull Throwable throwable);
    }

    /**
     * Null by default. setExceptionHandler replaces it, and the last call wins.
     */
    public static UnCaughtExceptionHandler handler;

    public static void setExceptionHandler(UnCaughtExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
    }

}
