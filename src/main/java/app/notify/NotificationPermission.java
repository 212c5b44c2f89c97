/*
 * Checks and requests the app-level permission to post notifications, recording stats at each
 * step. hasPermission asks NotificationManager whether notifications are enabled.
 * requestPermission(listener) reports that state to a callback, and requestPermission(Activity,
 * int) opens this app's notification settings page. createRequest builds a
 * NotificationPermissionRequest around this builder.
 */
package app.notify;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.permission3.callback.PermissionCallback2;
import app.permission.PermissionStats;
import app.permission3.PermissionCheckBuilder;

/**
 * 通知权限检查
 *
 */
public class NotificationPermission extends PermissionCheckBuilder<NotificationPermissionRequest> {
    public NotificationPermission(Context context) {
        super(context);
    }

    @Override
    public boolean hasPermission() {
        // 打点，检测权限申请
        PermissionStats.checkNotificationStart(context);
        final boolean permission;
        // Unlike the listener check, a null context or a missing service counts as not granted.
        // The stats calls still run, and they receive the null context.
        final NotificationManager manager = context != null
                ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;

        permission = manager != null ? manager.areNotificationsEnabled() : false;

        if (permission) {
            // 打点，检测到权限已经开启
            PermissionStats.checkNotificationSuccess(context);
        }
        else {
            // 打点，检测到权限未开启
            PermissionStats.checkNotificationFailed(context);
        }
        return permission;
    }

    @Override
    public void requestPermission(PermissionCallback2 listener) {
        if (listener == null) {
            return;
        }
        boolean hasPermission = hasPermission();
        if (hasPermission) {
            // An exception thrown by onGranted is turned into onDenied on the same callback.
            try {
                // 权限已开启,打点请求权限结果
                PermissionStats.requestNotificationSuccess(context);
                listener.onGranted();
            }
            catch (Exception e) {
                listener.onDenied();
            }
        } else {
            // 权限未开启，打点请求权限结果
            PermissionStats.requestNotificationFailed(context);
            listener.onDenied();
        }
    }

    @Override
    public void requestPermission(Activity ac, int requestCode) {
        if (ac == null || requestCode < 0) {
            return;
        }
        try {
            final Intent settingIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The package name comes from this builder's context, not from the activity. If that
            // context is null, the call throws inside the try and the method does nothing.
            settingIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            ac.startActivityForResult(settingIntent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    public NotificationPermissionRequest createRequest(PermissionCallback2 listener) {
        // The listener is set before onRequest so it is present for whatever that base method
        // starts.
        NotificationPermissionRequest request = new NotificationPermissionRequest(this);
        request.setListener(listener);
        request.onRequest();
        return request;
    }
}
