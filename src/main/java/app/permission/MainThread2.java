/*
 * Posts, delays or cancels Runnables on one Handler bound to the main Looper; null Runnables are
 * ignored.
 */
package app.permission;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程操作
 */
public class MainThread2 {
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnMain(Runnable r) {
        if (r != null) {
            MAIN_HANDLER.post(r);
        }
    }

    public static void runOnMainDelayed(Runnable r, long delay) {
        if (r != null) {
            MAIN_HANDLER.postDelayed(r, delay);
        }
    }

    /**
     * Removes only pending posts of this exact Runnable instance from the shared handler.
     */
    public static void cancelOnMain(Runnable r) {
        if (r != null) {
            MAIN_HANDLER.removeCallbacks(r);
        }
    }
}
