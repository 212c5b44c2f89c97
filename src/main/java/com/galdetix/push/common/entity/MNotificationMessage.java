package com.galdetix.push.common.entity;

/**
 * A notification as the push SDK hands it over, the same for every channel.
 */
public class MNotificationMessage {

    /** Id of the notification the channel's SDK posted in the tray. */
    public int notificationId;
    /** Android channel id the push asks for (one of AppNotificationChannel's ids). */
    public String notificationChannelId;
    public String notificationCategory;
    public String notificationTitle;
    public String notificationContent;
    /** JSON of the extra fields (pushLandPage, serialId). */
    public String notificationExtras;
    /** Which vendor channel delivered it: 0 the push SDK's own, 1 Xiaomi, 2 Huawei, 3 Meizu, 4 OPPO, 5 vivo. */
    public int platform;

    @Override
    public String toString() {
        return "MNotificationMessage{notificationId=" + notificationId
                + ", notificationChannelId='" + notificationChannelId + '\''
                + ", notificationCategory='" + notificationCategory + '\''
                + ", notificationTitle='" + notificationTitle + '\''
                + ", notificationContent='" + notificationContent + '\''
                + ", notificationExtras='" + notificationExtras + '\''
                + ", platform=" + platform + '}';
    }
}
