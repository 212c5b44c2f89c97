/*
 * Measures how long the app spends in the foreground, driven by activity resume and pause
 * callbacks. A weak reference to the last resumed activity marks the app as being in the
 * foreground. The start time is taken only on the change from no activity to some activity. When
 * that same activity pauses, the elapsed time is added both to an in-memory total and to a total
 * persisted in preferences. Both getters add the span still in progress while the app is in the
 * foreground.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.lang.ref.WeakReference;

import app.util2.Logger;

/**
 * Foreground Timer Manager
 * count the total foreground millis of the app
 */
public class ForegroundTimer {
    public static final String KEY_FOREGROUND_TOTAL_MILLIS = "foreground_total_millis";
    public static final String TAG = "";
    public static WeakReference<Activity> resumedActivity = null;
    /**
     * Uses the SystemClock.elapsedRealtime base, so changes to the wall clock do not affect the
     * measured spans.
     */
    public static long resumeStartMillis; //to foreground time
    /**
     * Counts only the spans finished in this process, while the preference value accumulates
     * across processes.
     */
    public static long totalForegroundMillis;

    public static IPrefAccessor getPrefs(Context context) {
        return PrefStore.getPrefs(context);
    }

    public static ComponentName getCurrentComponent() {
        if (resumedActivity == null) {
            return null;
        }
        Activity activity = resumedActivity.get();
        if (activity == null) {
            return null;
        }
        return activity.getComponentName();
    }

    public static long getTotalForegroundMillis() {
        long totalMillis = totalForegroundMillis;
        if (isInForeground()) {
            if (resumeStartMillis > 0) {
                totalMillis += SystemClock.elapsedRealtime() - resumeStartMillis;
            }
        }
        return totalMillis;
    }

    public static long loadTotalForegroundMillis(Context context) {
        IPrefAccessor accessor = getPrefs(context);
        long totalMillis = accessor.getLong(KEY_FOREGROUND_TOTAL_MILLIS, 0);
        // Adds the running span to the persisted total. For example, 60000 ms saved plus a resume
        // 5000 ms ago returns 65000.
        if (isInForeground() && resumeStartMillis > 0) {
            totalMillis += SystemClock.elapsedRealtime() - resumeStartMillis;
        }
        return totalMillis;
    }

    public static void addForegroundMillis(Context context, long foregroundMillis) {
        if (context == null || foregroundMillis <= 0) {
            return;
        }
        totalForegroundMillis += foregroundMillis;
        IPrefAccessor accessor = getPrefs(context);
        long totalSaveMillis = accessor.getLong(KEY_FOREGROUND_TOTAL_MILLIS, 0) + foregroundMillis;
        accessor.putLong(KEY_FOREGROUND_TOTAL_MILLIS, totalSaveMillis);
    }

    /**
     * 是否在前台
     * @return isInForeground
     */
    public static boolean isInForeground() {
        return resumedActivity != null && resumedActivity.get() != null;
    }

    public static void onActivityResumed(Activity activity) {
        // The start time is taken only when no activity is recorded. When B resumes before A
        // pauses, B replaces A in the reference and the original start time is kept. A's later
        // pause then ends nothing, because the reference now points to B.
        if (resumedActivity == null) {
            Logger.forTag(TAG).info("to foreground");
            resumeStartMillis = SystemClock.elapsedRealtime();
        }
        resumedActivity = new WeakReference<>(activity);
    }

    public static void onActivityPaused(Activity activity) {
        // Only the pause of the activity last resumed ends a foreground span.
        if (resumedActivity != null && resumedActivity.get() == activity) {
            Logger.forTag(TAG).info("to background");
            resumedActivity = null;
            if (resumeStartMillis > 0) {
                // The paused activity serves as the Context for the preference write.
                addForegroundMillis(activity, SystemClock.elapsedRealtime() - resumeStartMillis);
            }
        }
    }
}
