/*
 * Asynchronous request object for the notification permission: requestPermission records the
 * request-start stat and asks the owning builder to open the app notification settings with
 * request code 1.
 */
package app.notify;

import android.app.Activity;

import app.permission.PermissionStats;
import app.permission3.PermissionCheckRequest;

/**
 * 通知权限检查及请求异步类
 *
 */
public class NotificationPermissionRequest extends PermissionCheckRequest<NotificationPermission> {
    public NotificationPermissionRequest(NotificationPermission builder) {
        super(builder);
    }

    @Override
    public void requestPermission(Activity activity) {
        // 打点，请求权限
        PermissionStats.requestNotificationStart(context);
        builder.requestPermission(activity, 1);
    }
}
