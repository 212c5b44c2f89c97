package app.bootstrap;

import android.os.Looper;
import android.os.MessageQueue;

import com.melvinex.core.framework.CrashHandler;

import app.threads.AppExecutors;

/**
 * The runtime tweaks of the start: the finalizer watchdog is disabled off the main thread, and the
 * crash handler is installed once the main thread first goes idle, after the SDKs set up during
 * the start have installed theirs, so it chains to them.
 */
public final class RuntimeTweaks {

    private static boolean launched;
    private static boolean idleQueued;

    private RuntimeTweaks() {
    }

    /** Starts the background part of the start: disabling the finalizer watchdog (once). */
    public static synchronized void startAsyncLauncher() {
        if (launched) {
            return;
        }
        launched = true;
        AppExecutors.executeIo(new Runnable() {
            @Override
            public void run() {
                CrashHandler.disableFinalizerWatchdog();
            }
        });
    }

    /** Installs the crash handler when the main looper is first idle (queued once). */
    public static synchronized void idle() {
        if (idleQueued) {
            return;
        }
        idleQueued = true;
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                CrashHandler.install();
                return false;
            }
        });
    }
}
