/*
 * Maps permission-flow checkpoints, such as activity lifecycle oddities, ROM mismatches and failed
 * setting launches, to short lowercase trace keys. Every report method passes its key to trace,
 * whose body is empty, so calling any of them has no effect. The static Build fields capture SDK
 * level, model, brand and manufacturer when the class loads; no method in this class reads them.
 */
package app.permission;

import android.content.Context;
import android.os.Build;

/**
 * 权限代码追踪
 */
public class PermissionTrace {
    /**
     * Read once at class initialization; later reads return these captured values.
     */
    public static int SDK_VERSION = Build.VERSION.SDK_INT;
    public static String MODEL = Build.MODEL;
    public static String BRAND = Build.BRAND;
    public static String MANUFACTURER = Build.MANUFACTURER;

    /**
     * Activity未调用stop
     */
    public static void reportActivityNotStop(Context context) {
        trace(context, "activitynotstop");
    }

    /**
     * 用户返回时onDestroy被回调
     */
    public static void reportActivityBackDestroy(Context context) {
        trace(context, "activitybackdestroy");
    }

    /**
     * ROM匹配失败
     */
    public static void reportRomCheckFailed(Context context) {
        trace(context, "romcheckfailed");
    }

    /**
     * 严格检查失败
     */
    public static void reportStrictCheckFailed(Context context, String romVersion) {
        // The ROM version is appended through string concatenation, so a null value yields the key
        // strickcheckfailed_null.
        trace(context, "strickcheckfailed_" + romVersion);
    }

    /**
     * onPermissionResult === onResume
     */
    public static void reportOnPermissionResumeTwice(Context context) {
        trace(context, "onpermissionresumetwice");
    }

    /**
     * 启动浮窗设置失败
     */
    public static void reportStartFloatSettingFailed(Context context) {
        trace(context, "startfloatsettingfailed");
    }

    /**
     * 启动PermissionActivity
     */
    public static void reportStartPermissionActivity(Context context) {
        // Like every report method here, it only builds a key for trace, which ignores its
        // arguments.
        trace(context, "startpermissionactivity");
    }

    /**
     * onDestroy超时
     */
    public static void reportDestroyOverTime(Context context) {
        trace(context, "destroyovertime");
    }


    /**
     * 启动权限设置页失败
     */
    public static void reportStartPermissionSettingFailed(Context context) {
        trace(context, "startpermissionsettingfailed");
    }

    /**
     * 启动权限申请失败
     */
    public static void reportStartPermissionFailed(Context context) {
        trace(context, "startpermissionfailed");
    }

    /**
     * 再次核查权限结果
     */
    public static void reportCheckPermissionResult(Context context) {
        trace(context, "checkpermissionresult");
    }

    /**
     * 再次核查权限op
     */
    public static void reportCheckPermissionOp(Context context) {
        // Pairs with reportCheckPermissionResult as a separate key for a repeated op-level check.
        trace(context, "checkpermissionop");
    }

    /**
     * 悬浮窗权限核查失败
     */
    public static void reportCanDrawOverlaysFailed(Context context) {
        // Same pattern: a fixed key passed to trace, where nothing is done with it.
        trace(context, "candrawoverlaysfailed");
    }

    // 不做任何上报
    public static void trace(Context context, String trace) {
    }
}
