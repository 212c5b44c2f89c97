/*
 * Requests and checks runtime permissions. requestPermissions asks canRequestPermissions whether
 * the caller is an android.app Activity or Fragment and SystemUtils.statsEnabled is set, and only
 * then lets dispatchRequest call the platform requestPermissions. hasPermissions is independent
 * and checks grants against the current process's pid and uid.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * 权限申请工具类
 */
public class PermissionUtils {

    public static final String TAG = "m";

    /**
     * 是否可以申请
     */
    public static boolean canRequestPermissions(Object object) {
        boolean result = false;
        // Only the framework android.app.Fragment is recognised, so any other Fragment class falls
        // into the caller-type log branch.
        boolean isFragmentType = object instanceof Fragment;
        boolean isActivityType = object instanceof Activity;
        boolean enabled = SystemUtils.statsEnabled;
        if ((isFragmentType || isActivityType) && enabled) {
            result = true;
        } else {
            // A valid caller with the flag off gets the target-SDK message, any other object gets
            // the caller-type message, and both cases return false.
            if (isFragmentType || isActivityType) {
                Logger.getLogger(TAG).log("Target SDK needs to be greater than 23");
            } else {
                Logger.getLogger(TAG).log("Caller must be an Activity or a Fragment.");
            }
        }
        return result;
    }

    /**
     * 申请权限
     */
    @TargetApi(23)
    public static void dispatchRequest(Object object, String[] permissions, int requestCode) {
        // Objects of any other type are ignored silently; requestPermissions exists on Activity
        // and Fragment from API 23, hence @TargetApi(23).
        if (object instanceof Activity) {
            ((Activity) object).requestPermissions(permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Object object, int requestCode, String... permissions) {
        if (object != null && permissions != null && canRequestPermissions(object)) {
            dispatchRequest(object, permissions, requestCode);
        }
    }

    /**
     * 是否已经拥有权限
     */
    public static boolean hasPermissions(final Context context, final String... perms) {
        if (context == null || perms == null) {
            return false;
        }

        boolean result = false;
        try {
            // Starts true so an empty perms array returns true; the first denied permission sets
            // false and stops the loop.
            result = true;
            for (String perm : perms) {
                boolean hasPerm = (context.checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid()) == android.content.pm.PackageManager.PERMISSION_GRANTED);
                if (!hasPerm) {
                    result = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
