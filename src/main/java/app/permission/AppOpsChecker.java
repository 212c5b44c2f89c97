/*
 * Asks AppOpsManager, through reflection, whether this app's uid is allowed a given app operation.
 * The operation is named by the string of a hidden static int field such as
 * OP_SYSTEM_ALERT_WINDOW. isOpAllowed reads that field's op code and calls checkOpNoThrow(op, uid,
 * packageName). It answers false only when the mode returned is not MODE_ALLOWED, so any failure
 * counts as allowed.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsChecker {
    public static final int OP_VALUE_DEFAULT = 4;

    // AppOpsManager中检测的方法
    public static final String CHECK_OP_METHOD = "checkOpNoThrow";

    // request install / unknown app source
    public static final String REQUEST_INSTALL_PACKAGES = "OP_REQUEST_INSTALL_PACKAGES";

    public static final String SYSTEM_ALERT_WINDOW = "OP_SYSTEM_ALERT_WINDOW";

    public static final String POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static final String ACCESS_NOTIFICATIONS = "OP_ACCESS_NOTIFICATIONS";

    public static final String WRITE_SETTINGS = "OP_WRITE_SETTINGS";

    public static final String CAMERA = "OP_CAMERA";

    public static final String COARSE_LOCATION = "OP_COARSE_LOCATION";

    public static final String FINE_LOCATION = "OP_FINE_LOCATION";

    public static final String READ_PHONE_STATE = "OP_READ_PHONE_STATE";

    public static final String READ_EXTERNAL_STORAGE = "OP_READ_EXTERNAL_STORAGE";

    public static final String WRITE_EXTERNAL_STORAGE = "OP_WRITE_EXTERNAL_STORAGE";

    /**
     * 真实权限是否允许。
     * 可判断：REQUEST_INSTALL_PACKAGES
     * SYSTEM_ALERT_WINDOW
     * @param context 上下文
     * @param opStr opStr
     * @return true/false
     */
    @SuppressLint("NewApi")
    public static boolean isOpAllowed(Context context, String opStr) {
        // Missing input is treated as allowed, the same default used when reflection fails.
        if (context == null || TextUtils.isEmpty(opStr)) {
            return true;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            // Without application info, uid 0 is passed.
            int uid = appInfo != null ? appInfo.uid : 0;
            Class c = AppOpsManager.class;
            Class[] argsClass = new Class[3];
            argsClass[0] = int.class;
            argsClass[1] = int.class;
            argsClass[2] = String.class;
            Method method = c.getMethod(CHECK_OP_METHOD, argsClass);

            // The field name must match one declared on AppOpsManager; an unknown name throws
            // NoSuchFieldException, which the catch below turns into true. Because the field is
            // static, the argument given to f.get is ignored.
            Field f = AppOpsManager.class.getDeclaredField(opStr);
            int value = (Integer) method.invoke(appOpsManager,
                    ((Integer) f.get(Integer.class)).intValue(),
                    uid, context.getPackageName());
            return value == AppOpsManager.MODE_ALLOWED;
        }catch (Throwable e){
            //.ignore
        }

        // Reached on any Throwable, including a missing method or field, so callers cannot tell
        // "allowed" from "could not check".
        return true;
    }
}
