/*
 * Builds an auto-cancelling notification from a push message. It picks a locally recorded channel,
 * parses the message extras for a landing target and attaches a tap intent that opens the main
 * activity with them. Returns null when the context is not alive or the message is null.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.melvinex.core.api.data.dto.DTONotificationExtra;
import com.melvinex.core.utils.AppContextUtil;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.ixdatra.R;

import app.common.Logger;
import app.services.PushManager;

public class NotificationBuilder {

    public static Notification buildNotification(Context context, MNotificationMessage message) {

        if (!AppContextUtil.isContextAlive(context) || message == null) {
            Logger.log(PushManager.TAG, "Notification create fail, message is null");
            return null;
        }

        // An empty id, or one never flagged as created, is swapped for the PLAY_OTHER channel id.
        String channelId = NotificationChannelHelper.getLocalCreatedChannelId(message.notificationChannelId);

        DTONotificationExtra notificationExtra = NotificationTextUtils.getNotificationExtra(message);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setCategory(message.notificationCategory);
        builder.setContentTitle(message.notificationTitle);
        builder.setContentText(message.notificationContent);
        // When the extras are null or incomplete, the intent simply opens MainActivity with no
        // action.
        Intent targetIntent = NotificationClickHandler.buildTargetIntent(context, notificationExtra);
        // The notification id doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_CANCEL_CURRENT replaces an earlier one with the same id, and FLAG_IMMUTABLE meets
        // the mutability flag newer Android versions demand.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.notificationId, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }
}
