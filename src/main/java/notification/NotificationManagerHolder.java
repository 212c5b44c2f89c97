/*
 * Caches the system NotificationManager in a static field on first use and reports whether the
 * app's notifications are enabled. A failed lookup is printed and leaves the field null, so the
 * next call tries again.
 */
package notification;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.melvinex.core.utils.AppContextUtil;

public class NotificationManagerHolder {

    public static NotificationManager notificationManager;

    /**
     * 获取NotificationManager
     */
    public static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            try {
                notificationManager = (NotificationManager) AppContextUtil.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notificationManager;
    }

    /**
     * 查询通知是否开启
     */
    public static boolean areNotificationsEnabled() {
        // Starts as true, so if NotificationManagerCompat throws, callers such as createChannel go
        // ahead as if notifications were on.
        boolean areNotificationsEnabled = true;
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(AppContextUtil.getApplication());
            areNotificationsEnabled = manager.areNotificationsEnabled();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return areNotificationsEnabled;
    }
}
