/*
 * Holds the process-wide Application and debug flag that the other helpers read. init stores both,
 * then sets up LogUtils and the default SharedPreferences file name. Every accessor except
 * getDebug throws until init has run, so init must come first.
 */
package com.jaltetor.commonlib.utils;

import android.app.Application;
import android.content.Context;

public class CommonUtil {
    public static Application application;
    public static Boolean debug;

    public static Application getApplication() {
        if (application == null) {
            throw new RuntimeException("You should call init first");
        }
        return application;
    }

    public static Context getContext() {
        if (application == null) {
            throw new RuntimeException("You should call init first");
        }
        return application.getApplicationContext();
    }

    public static Boolean getDebug() {
        return debug;
    }

    public static String getInstalledApkPath() {
        if (application == null) {
            throw new RuntimeException("You should call init first");
        }
        // sourceDir is the path of the installed base APK. Any failure prints the stack trace and
        // yields null.
        try {
            return application.getApplicationInfo().sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void init(Application application, boolean debug, String logPrefix, String sharedPreferencesNamePostfix) {
        if (application == null) {
            throw new RuntimeException("Application is null");
        }
        CommonUtil.application = application;
        // debug must be stored before initLog runs, because initLog reads it back through
        // getDebug.
        CommonUtil.debug = debug;
        LogUtils.initLog(logPrefix);
        // The name is the package name plus the postfix, e.g. "com.example.app" with "_sp" gives
        // "com.example.app_sp". SPUtil keeps only the first non-empty name it is given.
        setSharedPreferencesName(getApplication().getPackageName() + sharedPreferencesNamePostfix);
    }

    public static void setSharedPreferencesName(String name) {
        SPUtil.setDefaultName(name);
    }
}
