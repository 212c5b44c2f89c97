// Stand-in for JPush's cn.jpush.android.api.NotificationMessage (the JPush SDK is not served by any
// registry): the notification or in-app message the SDK hands to the app's JPushMessageReceiver.
// Only the fields the project reads.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    /** Id of the notification in the tray. */
    public int notificationId;
    /** Android channel the notification is posted on; the SDK's default channel when absent. */
    public String notificationChannelId;
    public String notificationCategory;
    public String notificationTitle;
    public String notificationContent;
    /** JSON of the extra fields. */
    public String notificationExtras;
    /** Delivering channel: 0 JPush itself, 1 Xiaomi, 2 Huawei, 3 Meizu, 4 OPPO, 5 vivo. */
    public int platform;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationChannelId='" + notificationChannelId + "', notificationTitle='"
                + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "', platform=" + platform + '}';
    }
}
