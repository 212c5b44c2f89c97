/*
 * Creates and deletes notification channels and mirrors each one as a shared-preference flag keyed
 * by a fixed prefix plus the channel id. createChannel sets the flag once the system call returns,
 * deleteChannel clears it, and getLocalCreatedChannelId reads it to fall back to the PLAY_OTHER
 * channel. On Android 13 and above, both create and delete return early when the app's
 * notifications are off.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.ixdatra.notification.AppNotificationChannel;

import java.util.Arrays;
import java.util.List;

import app.common.Logger;
import app.services.PushManager;

public class NotificationChannelHelper {

    /**
     * 创建渠道
     */
    public static void createChannel(NotificationChannel notificationChannel) {
        if (notificationChannel == null) {
            Logger.log(PushManager.TAG, "createChannel: notificationChannel == null");
            return;
        }

        // When skipped here no flag is written, so getLocalCreatedChannelId keeps substituting the
        // default for this id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !NotificationManagerHolder.areNotificationsEnabled()) {
            Logger.log(PushManager.TAG, "createChannel: notification is not enable");
            return;
        }
        NotificationManager notificationManager = NotificationManagerHolder.getNotificationManager();
        if (notificationManager != null) {
            try {
                // The success message is logged before the call, so it appears even if
                // createNotificationChannel throws; markChannelCreated runs only when the call
                // returns.
                Logger.log(PushManager.TAG, "createChannel: success");
                notificationManager.createNotificationChannel(notificationChannel);
                markChannelCreated(notificationChannel.getId());
            } catch (Exception e) {
                Logger.log(PushManager.TAG, "createChannel: fail");
                e.printStackTrace();
            }
        } else {
            Logger.log(PushManager.TAG, "createChannel: notificationManager == null");
        }
    }

    /**
     * 删除渠道
     */
    public static void deleteChannel(String channelId) {
        // Empty ids are ignored; otherwise the system channel is deleted first and then its flag
        // is saved as false, which isChannelCreated treats the same as a missing key.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !NotificationManagerHolder.areNotificationsEnabled()) {
            return;
        }
        NotificationManager notificationManager = NotificationManagerHolder.getNotificationManager();
        if (notificationManager != null) {
            try {
                notificationManager.deleteNotificationChannel(channelId);
                SharedPrefAccessor.getInstance().saveBoolean(
                        "notification_channel_create_prefix" + channelId, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 返回APP上架的所有频道
     */
    public static List<AppNotificationChannel> getAppChannels() {
        // NotificationClickHandler.isChannelValid accepts a message only if its channel id matches
        // one of these four; Arrays.asList yields a fixed-size list.
        return Arrays.asList(
                AppNotificationChannel.PLAY_OTHER,
                AppNotificationChannel.PLAY_CLASSIFY,
                AppNotificationChannel.PLAY_UPDATE,
                AppNotificationChannel.PLAY_ADD
        );
    }



    /**
     * 获取本地已创建的channelId
     */
    public static String getLocalCreatedChannelId(String channelId) {
        // Example: an id flagged as created comes back unchanged, while an empty id or one not
        // flagged, such as after deleteChannel, becomes the PLAY_OTHER id, whose own flag is not
        // checked.
        if (TextUtils.isEmpty(channelId)) {
            channelId = AppNotificationChannel.PLAY_OTHER.getId();
            Logger.log(PushManager.TAG, "getLocalCreatedChannelId: channelId is empty");
        } else {
            if (isChannelCreated(channelId)){
                Logger.log(PushManager.TAG, "getLocalCreatedChannelId: channelId " + channelId + " is created");
            } else {
                Logger.log(PushManager.TAG, "getLocalCreatedChannelId: channelId is not created, replace it to 10200");
                channelId = AppNotificationChannel.PLAY_OTHER.getId();
            }
        }
        return channelId;
    }



    /**
     * Preference key is the fixed prefix plus the id. Only markChannelCreated sets it, and
     * deleteChannel clears it.
     */
    public static boolean isChannelCreated(String channelId) {
        return SharedPrefAccessor.getInstance().getBoolean(
                "notification_channel_create_prefix" + channelId, Boolean.FALSE);
    }


    /**
     * In createChannel this runs only after createNotificationChannel returns, never when the call
     * throws or when notifications are disabled.
     */
    public static void markChannelCreated(String channelId) {
        SharedPrefAccessor.getInstance().saveBoolean(
                "notification_channel_create_prefix" + channelId, true);
    }
}
