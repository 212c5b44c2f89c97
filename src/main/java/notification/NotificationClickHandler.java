/*
 * Handles both ends of a push notification. On arrival, replaceNotification cancels the
 * notification shown under the message id and posts a rebuilt one under the next id, but only for
 * one client type and platform 0. On click, the extras are parsed into a landing action and serial
 * id, and MainActivity is started with them.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvinex.core.api.data.dto.DTONotificationExtra;
import com.melvinex.core.framework.ActivityNavigator;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.AppContextUtil;
import com.melvinex.core.utils.BrandUtil;
import com.melvinex.core.utils.StringUtils;
import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.ixdatra.notification.AppNotificationChannel;
import com.ixdatra.ui.MainActivity;

import app.common.Logger;
import app.services.PushManager;

public class NotificationClickHandler {

    /**
     * 检查渠道是否有效
     */
    public static boolean isChannelValid(MNotificationMessage message) {
        // A null message, or a channel id that matches none of getAppChannels, gives false.
        if (message == null) {
            return false;
        }
        for (AppNotificationChannel appChannel : NotificationChannelHelper.getAppChannels()) {
            if (TextUtils.equals(appChannel.getId(), message.notificationChannelId)) {
                return true;
            }
        }
        return false;
    }



    public static void jumpToTargetPage(Context context, DTONotificationExtra notificationExtra) {
        if(context == null) {
            Logger.log(PushManager.TAG, "jumpTOTargetPage: context is null");
            return;
        }
        // buildTargetIntent always returns an intent, so null or incomplete extras still open
        // MainActivity with no action.
        ActivityNavigator.startIntent(context, buildTargetIntent(context, notificationExtra));
    }


    public static void onNotificationReceived(Context context, MNotificationMessage notificationMessage, PushClientType pushClientType) {
        // Arrival only triggers the replacement, which returns without effect for other client
        // types or non-zero platforms.
        replaceNotification(context, notificationMessage, pushClientType);
    }

    public static void handleNotificationClick(Context context, MNotificationMessage notificationMessage) {
        DTONotificationExtra notificationExtra = NotificationTextUtils.getNotificationExtra(notificationMessage);
        jumpToTargetPage(context, notificationExtra);
        // After navigating, the badge count is reset to zero through the push client when the
        // brand check passes.
        if(BrandUtil.isBlankOrHonor()){
            app.push3.PushManager.getInstance().getPushClient().setBadgeNumber(AppContextUtil.getApplication(),0);
        }
    }




    public static Intent buildTargetIntent(Context context,DTONotificationExtra notificationExtra) {
        Intent intent = new Intent(context, MainActivity.class);
        // The action and serialId are set only when the extra passes isValidate and both the
        // landing page and the serial id are non-empty.
        if(DTOBaseModel.isValidate(notificationExtra) && StringUtils.areNotEmpty(notificationExtra.getPushLandPage(),notificationExtra.getSerialId())) {
            intent.setAction(notificationExtra.getPushLandPage());
            intent.putExtra("serialId", notificationExtra.getSerialId());
        }
        return intent;
    }

    /**
     * 取消对应的通知，再重新创建一个新的通知
     *
     * @param notificationMessage 推送消息
     */
    public static void replaceNotification(Context context, MNotificationMessage notificationMessage, PushClientType pushClientType) {

        // notificationMessage is used here before any other check; platform 0 is the value that
        // getPlatformName sends to its default branch.
        if (pushClientType != PushClientType.JPUSH || notificationMessage.platform != 0) {
            Logger.log(PushManager.TAG, "replaceNotification pushClientType=" + pushClientType + ", platform=" + notificationMessage.platform);
            return;
        }

        NotificationManager notificationManager = NotificationManagerHolder.getNotificationManager();
        if (notificationManager == null) {
            return;
        }

        //取消原有通知
        notificationManager.cancel(notificationMessage.notificationId);
        Logger.log(PushManager.TAG, "cancel original notification, notificationId=" + notificationMessage.notificationId);

        // 创建新的通知
        PushManager.createNotificationChannels();
        Notification notification = NotificationBuilder.buildNotification(context, notificationMessage);
        if (notification != null) {
            // Posting under notificationId + 1 avoids the id just cancelled: id 5 is cancelled and
            // 6 is posted, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE. If building returns
            // null, nothing replaces the cancelled notification.
            notificationManager.notify(notificationMessage.notificationId + 1, notification);
        }
    }
}
