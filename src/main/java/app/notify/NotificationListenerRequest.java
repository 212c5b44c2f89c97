/*
 * Asynchronous request object for notification-listener access: requestPermission records the
 * request-start stat, then has the owning builder open the listener settings screen with request
 * code 1.
 */
package app.notify;

import android.app.Activity;

import app.permission.PermissionStats;
import app.permission3.PermissionCheckRequest;

/**
 * 通知监听权限检查及请求异步类
 *
 */
public class NotificationListenerRequest extends PermissionCheckRequest<NotificationListenerPermission> {
    public NotificationListenerRequest(NotificationListenerPermission builder) {
        super(builder);
    }

    @Override
    public void requestPermission(Activity activity) {
        // 打点，请求权限
        PermissionStats.requestNotificationListenerStart(context);
        builder.requestPermission(activity, 1);
    }
}
