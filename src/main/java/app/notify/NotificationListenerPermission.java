/*
 * Checks and requests this app's notification-listener access (the system "notification access"
 * grant), recording the outcome of each check and request through PermissionStats. hasPermission
 * reads the secure setting that lists enabled listener components and looks for one in this
 * package. requestPermission(listener) reports the current state to a callback without prompting
 * the user. requestPermission(Activity, int) only opens the system listener settings screen.
 * createRequest wraps this builder in a NotificationListenerRequest, whose activity path calls
 * back into this class.
 */
package app.notify;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import app.permission3.callback.PermissionCallback2;
import app.permission.PermissionStats;
import app.permission3.PermissionCheckBuilder;

/**
 * 通知使用权限检查
 *
 */
public class NotificationListenerPermission extends
        PermissionCheckBuilder<NotificationListenerRequest> {
    public NotificationListenerPermission(Context context) {
        super(context);
    }

    @Override
    public boolean hasPermission() {
        final boolean hasPermission;
        // With no context nothing can be read, so the check reports granted and records no stats.
        if(context != null){
            // 打点，检测权限申请
            PermissionStats.checkNotificationListenerStart(context);
            hasPermission = isNotificationListenersEnabled();
            if(hasPermission){
                // 打点，检测到权限已经开启
                PermissionStats.checkNotificationListenerSuccess(context);
            }
            else{
                // 打点，检测到权限未开启
                PermissionStats.checkNotificationListenerFailed(context);
            }
        }
        else{
            hasPermission = true;
        }

        return hasPermission;
    }

    @Override
    public void requestPermission(PermissionCallback2 listener) {
        if (listener == null) {
            return;
        }
        // Reports the current state only and shows nothing to the user; hasPermission also records
        // its own check stats before this method records the request result.
        boolean hasPermission = hasPermission();
        if (hasPermission) {
            // If the callback's onGranted throws, the same callback then receives onDenied, so one
            // listener can see both calls.
            try {
                // 权限已开启,打点请求权限结果
                PermissionStats.requestNotificationListenerSuccess(context);
                listener.onGranted();
            }
            catch (Exception e) {
                listener.onDenied();
            }
        } else {
            // 权限未开启，打点请求权限结果
            PermissionStats.requestNotificationListenerFailed(context);
            listener.onDenied();
        }
    }

    @Override
    public void requestPermission(Activity ac, int requestCode) {
        if (ac == null || requestCode < 0) {
            return;
        }

        // The settings screen's result is not read here. Any launch failure, such as no activity
        // handling the intent, is swallowed, so the caller just gets no result.
        try {
            final Intent intent = new Intent(
                    Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

            ac.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    public NotificationListenerRequest createRequest(
            PermissionCallback2 listener) {
        // The listener is attached before onRequest runs, so it is already in place for whatever
        // onRequest starts.
        NotificationListenerRequest request = new NotificationListenerRequest(this);
        request.setListener(listener);
        request.onRequest();
        return request;
    }

    /**
     * 判断通知使用权限是否开启
     *
     * @return true 为已开启
     */
    private boolean isNotificationListenersEnabled() {
        // flag表示是否已开启通知
        boolean flag = false;
        String pkgName = this.context.getPackageName();
        final String flat = Settings.Secure.getString(this.context.getContentResolver(),
                "enabled_notification_listeners");
        // The setting is a colon-separated list of flattened component names, e.g.
        // "pkg.a/pkg.a.L:pkg.b/.M". If this app's package is pkg.b, the second entry matches and
        // the loop stops. A null or empty setting leaves the result false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; ++i) {
                final ComponentName cn = ComponentName
                        .unflattenFromString(names[i]);
                // Entries that cannot be parsed as a component give null and are skipped.
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

}
