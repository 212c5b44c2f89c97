/*
 * Turns permission check and request outcomes into named analytics events. Every method ends in
 * reportEvent, which sends only when enabled is true, the context is non-null and the event name
 * is non-empty. It logs the event as a warning and hands it to the log2345 client if one is
 * available. Per-permission events append the permission name without its android.permission.
 * prefix. The list variants report each permission separately.
 */
package app.permission;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import app.stat2.ClientFactory;

import java.util.List;

/**
 * 错误信息统计
 */
public class PermissionStats {
    /**
     * Off by default; while false, every method here returns without sending anything.
     */
    public static boolean enabled = false;

    /**
     * 准备申请当前权限
     */
    public static void requestRuntimeStart(Context context, String permission) {
        // Example: android.permission.CAMERA becomes epermission_requestRuntimeStart_CAMERA.
        // replaceFirst takes a regex, so each dot in the prefix matches any character. A null
        // permission throws NullPointerException, which the catch swallows.
        if (enabled) {
            try {
                reportEvent(context, "epermission_requestRuntimeStart_"
                        + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
                //.ignore
            }
        }
    }

    /**
     * 准备申请多个权限
     */
    public static void requestRuntimesStart(Context context, List<String> permissions) {
        if (enabled) {
            // Sends one event per entry; a list with two permissions yields two separate start
            // events.
            for (String permission : permissions) {
                requestRuntimeStart(context, permission);
            }
        }
    }


    /**
     * 准备检查当前权限
     */
    public static void checkRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                reportEvent(context, "epermission_checkRuntimeStart_"
                        + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
                //.ignore
            }
        }
    }

    /**
     * 检查通知权限：准备检查
     */
    public static void checkNotificationStart(Context context) {
        // Fixed-name events like this one have no enabled check of their own and rely entirely on
        // the gate in reportEvent.
        reportEvent(context, "epermission_checkNotificationStart");
    }


    /**
     * 检查通知权限：检查失败
     */
    public static void checkNotificationFailed(Context context) {
        reportEvent(context, "epermission_checkNotificationFailed");
    }


    /**
     * 检查通知权限：检查成功
     */
    public static void checkNotificationSuccess(Context context) {
        reportEvent(context, "epermission_checkNotificationSuccess");
    }


    /**
     * 申请通知权限：准备申请
     */
    public static void requestNotificationStart(Context context) {
        reportEvent(context, "epermission_requestNotificationStart");
    }


    /**
     * 申请通知权限：申请失败
     */
    public static void requestNotificationFailed(Context context) {
        reportEvent(context, "epermission_requestNotificationFailed");
    }


    /**
     * 申请通知权限：申请成功
     */
    public static void requestNotificationSuccess(Context context) {
        reportEvent(context, "epermission_requestNotificationSuccess");
    }


    /**
     * 准备检查通知栏监听权限
     */
    public static void checkNotificationListenerStart(Context context) {
        reportEvent(context, "epermission_checkNotificationListenerStart");
    }

    /**
     * 准备申请通知栏监听权限
     */
    public static void requestNotificationListenerStart(Context context) {
        reportEvent(context, "epermission_requestNotificationListenerStart");
    }

    /**
     * 检查通知栏监听权限失败
     */
    public static void checkNotificationListenerFailed(Context context) {
        reportEvent(context, "epermission_checkNotificationListenerFailed");
    }

    /**
     * 申请通知栏监听权限失败
     */
    public static void requestNotificationListenerFailed(Context context) {
        reportEvent(context, "epermission_requestNotificationListenerFailed");
    }

    /**
     * 检查通知栏监听权限成功
     */
    public static void checkNotificationListenerSuccess(Context context) {
        reportEvent(context, "epermission_checkNotificationListenerSuccess");
    }

    /**
     * 申请通知栏监听权限成功
     */
    public static void requestNotificationListenerSuccess(Context context) {
        reportEvent(context, "epermission_requestNotificationListenerSuccess");
    }


    /**
     * 检查当前权限成功
     */
    public static void checkRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                reportEvent(context, "epermission_checkRuntimeSuccess_"
                        + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
                //.ignore
            }
        }
    }


    /**
     * 检查多个权限成功
     */
    public static void checkRuntimesSuccess(Context context, List<String> permissions) {
        // A null list is skipped here; an empty list simply sends nothing.
        if (enabled && permissions != null) {
            for (String permission : permissions) {
                checkRuntimeSuccess(context, permission);
            }
        }
    }


    /**
     * 检查当前权限失败
     */
    public static void checkRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                reportEvent(context, "epermission_checkRuntimeFailed_"
                        + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
                //.ignore
            }
        }
    }


    /**
     * 检查多个权限失败
     */
    public static void checkRuntimesFailed(Context context, List<String> permissions) {
        // Each entry reaches checkRuntimeFailed, whose own try block absorbs a null element.
        if (enabled && permissions != null) {
            for (String permission : permissions) {
                checkRuntimeFailed(context, permission);
            }
        }
    }


    /**
     * 申请当前权限成功
     */
    public static void requestRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                reportEvent(context, "epermission_requestRuntimeSuccess_"
                        + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
                //.ignore
            }
        }
    }


    /**
     * 申请多个权限成功
     */
    public static void requestRuntimesSuccess(Context context, List<String> permissions) {
        // Each permission is reported on its own through requestRuntimeSuccess, which repeats the
        // enabled check and strips the prefix.
        if (enabled) {
            for (String permission : permissions) {
                requestRuntimeSuccess(context, permission);
            }
        }
    }


    /**
     * 申请当前权限失败
     */
    public static void requestRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                reportEvent(context, "epermission_requestRuntimeFailed_"
                        + permission.replaceFirst("android.permission.", ""));
            } catch (Exception e) {
                //.ignore
            }
        }
    }


    /**
     * 申请多个权限失败
     */
    public static void requestRuntimesFailed(Context context, List<String> permissions) {
        if (enabled) {
            for (String permission : permissions) {
                requestRuntimeFailed(context, permission);
            }
        }
    }

    /**
     * 准备检查弹框
     */
    public static void checkWindowStart(Context context) {
        // Window events name no permission, so they carry no suffix.
        reportEvent(context, "epermission_checkWindowStart");
    }

    /**
     * 检查弹框成功
     */
    public static void checkWindowSuccess(Context context) {
        reportEvent(context, "epermission_checkWindowSuccess");
    }

    /**
     * 检查弹框失败
     */
    public static void checkWindowFailed(Context context) {
        reportEvent(context, "epermission_checkWindowFailed");
    }

    /**
     * 准备申请弹框权限
     */
    public static void requestWindowStart(Context context) {
        reportEvent(context, "epermission_requestWindowStart");
    }


    /**
     * 申请弹框权限成功
     */
    public static void requestWindowSuccess(Context context) {
        reportEvent(context, "epermission_requestWindowSuccess");
    }

    /**
     * 申请弹框权限失败
     */
    public static void requestWindowFailed(Context context) {
        reportEvent(context, "epermission_requestWindowFailed");
    }


    /**
     * The warning log goes through PermissionLogger, which writes only if its own logging is
     * enabled, independent of this class's flag; the remote event is skipped when no client
     * exists.
     */
    public static void reportEvent(Context context, String event) {
        if (enabled && context != null && !TextUtils.isEmpty(event)) {
            PermissionLogger.warn(event);
            ILog2345Client client = ClientFactory.getClient(context);
            if (client != null) {
                client.onEvent(event);
            }
        }
    }
}
