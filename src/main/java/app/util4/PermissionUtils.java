/*
 * Wraps `Context.checkSelfPermission` for the location and phone-state permissions and for any
 * permission name the caller passes. Each method returns false for a null context, for a denied
 * permission, or when the check throws. `hasPermission` catches any Throwable, while the other two
 * catch only Exception.
 */
package app.util4;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * PermissionUtils 的核心作用是统一封装权限检查逻辑。
 */
public class PermissionUtils {

    /**
     * 判断是否同时具备粗略定位和精确定位权限。
     *
     * @param context context。
     * @return 是否满足条件。
     */
    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean dangerous = false;
        try {
            // Both coarse and fine location must be granted, and because of `&&` the fine check is
            // skipped once coarse is denied.
            dangerous = context
                    .checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && context
                    .checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dangerous;
    }

    /**
     * 判断当前环境是否具备指定权限。
     *
     * @param context context。
     * @param permission permission。
     * @return 是否满足条件。
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        boolean read = false;
        try {
            // The permission string is passed through unchanged, so it must be a full permission
            // name such as `Manifest.permission.CAMERA`.
            read = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return read;
    }

    /**
     * 判断是否具备读取电话状态权限。
     *
     * @param context context。
     * @return 是否满足条件。
     */
    public static boolean hasPhoneStatePermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean dangerous = false;
        try {
            dangerous = context
                    .checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dangerous;
    }
}
