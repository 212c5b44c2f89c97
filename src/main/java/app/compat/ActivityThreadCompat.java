/*
 * Finds and caches the process's android.app.ActivityThread object through reflection, first via
 * the static currentActivityThread method and, if that yields null, via the application context's
 * mLoadedApk then mActivityThread fields.
 */
package app.compat;

import android.util.Log;

import app.bootstrap.AppRuntime;

import app.common.LogUtils2;

import reflect.FieldUtils;
import reflect.MethodUtils;

public class ActivityThreadCompat {
    public static final String TAG = "ActivityThreadCompat";
    public static Object activityThread;
    public static Object getActivityThread() {
        if (activityThread == null) {
            synchronized (ActivityThreadCompat.class) {
                // Checked again inside the lock so two racing callers perform the lookup once.
                if (activityThread == null) {
                    try {
                        activityThread = MethodUtils.invokeStatic(Class.forName("android.app.ActivityThread"), "currentActivityThread");
                        if (activityThread == null) {
                            Object mLoadedApk = FieldUtils.getFieldValue(AppRuntime.getContext(), "mLoadedApk", true);
                            activityThread = FieldUtils.getFieldValue(mLoadedApk, "mActivityThread", true);
                        }
                    } catch (Throwable e) {
                        // Any failure is logged and leaves the cache null, so a later call takes
                        // the lock and tries the lookup again.
                        LogUtils2.error(TAG, "an error occur when hook ActivityThread instance :\r\n" + Log.getStackTraceString(e));
                    }
                }
            }
        }
        return activityThread;
    }
}
