package com.melvinex.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvinex.core.framework.BaseApplication;

import app.util2.SystemUtils;

/**
 * Name of the current process, and whether it is the app's main process (named after the
 * package).
 */
public class ProcessUtils {

    /** The current process name, or "" when it cannot be read. */
    public static String getCurrentProcessName() {
        return SystemUtils.getCurrentProcessName(getContext());
    }

    /** True when the current process is named packageName, i.e. the main process. */
    public static boolean isMainProcess(String packageName) {
        String processName = getCurrentProcessName();
        return !TextUtils.isEmpty(packageName) && packageName.equals(processName);
    }

    /** Same test through the context's package ("main process" of that package). */
    public static boolean isMainProcess(Context context) {
        return SystemUtils.isMainProcess(context);
    }

    public static Context getContext() {
        Context context = AppContextUtil.getApplication();
        return context != null ? context : BaseApplication.getApplicationInstance();
    }
}
