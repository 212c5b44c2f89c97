/*
 * Receives JPush's callbacks and turns them into the SDK's own types. Notifications become
 * MNotificationMessage and tag, check and alias results become MPushMessage through the two
 * toMessage overloads. These then go to the listener PushManager holds, tagged
 * PushClientType.JPUSH, while in-app message callbacks go unchanged to GarbeRioManager's listener.
 * Each callback looks its listener up afresh, and with no listener the event is dropped. For
 * messages, arrivals, openings and dismissals the statistics are reported before the listener
 * check, so counting happens even when nothing is forwarded.
 */
package com.galdetix.push.thirdjguang.receiver;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.thirdjguang.ad.IJGarbeRioListener;

import app.push.stat.PushStatEvents;
import app.push.stat.StatisticUtils;
import app.push.util.PushLogger;
import app.push3.PushManager;
import garberio.GarbeRioManager;

/**
 * JPush's events for the push SDK (declared in the manifest with the action
 * cn.jpush.android.intent.RECEIVER_MESSAGE). Registration, connection, messages, notifications and
 * tag/alias results go to the app's IPushMessageListener (app.push3.PushManager) as the JPUSH
 * channel; in-app message ("push ad") events go to GarbeRioManager's listener. Notification arrival
 * and opening are counted in the push statistics.
 */
public class JGPushMessageReceiver extends JPushMessageReceiver {

    /**
     * Prefix of every debug log line written here.
     */
    public static final String TAG = "JGPushMessageReceiver";

    @Override
    public void onRegister(Context context, String registrationId) {
        PushLogger.debug(TAG + " onRegister " + registrationId);
        // Read on each call rather than cached; when it is null the event is only logged.
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null) {
            listener.onRegister(context, registrationId, PushClientType.JPUSH);
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        PushLogger.debug(TAG + " onConnected " + isConnected);
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null) {
            listener.onConnected(context, isConnected, PushClientType.JPUSH);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        PushLogger.debug(TAG + " onMessage " + customMessage);
        // Reported before the null checks, so the message is counted even when no listener is set
        // or the message is null.
        StatisticUtils.reportWuLinBangEvent(context, PushStatEvents.MESSAGE_RECEIVE_EVENT);
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        // JPush's message field becomes content and extra becomes extras; a null message is not
        // forwarded.
        if (listener != null && customMessage != null) {
            MCustomMessage message = new MCustomMessage();
            message.messageId = customMessage.messageId;
            message.title = customMessage.title;
            message.content = customMessage.message;
            message.extras = customMessage.extra;
            listener.onMessage(context, message, PushClientType.JPUSH);
        }
    }

    @Override
    public boolean isNeedShowNotification(Context context, NotificationMessage message, String platformInfo) {
        IJGarbeRioListener listener = GarbeRioManager.getInstance().getListener();
        // With no listener the notification is shown; otherwise the listener decides.
        return listener == null || listener.isNeedShowNotification(context, message, platformInfo);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        PushLogger.debug(TAG + " onNotifyMessageArrived " + message);
        // Arrival is counted through both reporting paths, reportWuLinBangEvent and
        // reportPropEvent.
        StatisticUtils.reportWuLinBangEvent(context, PushStatEvents.NOTIFY_MESSAGE_ARRIVE_EVENT);
        StatisticUtils.reportPropEvent(context, PushStatEvents.SDK_SHOW_EVENT);
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null && message != null) {
            listener.onNotifyMessageArrived(context, toMessage(message), PushClientType.JPUSH);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        PushLogger.debug(TAG + " onNotifyMessageOpened " + message);
        StatisticUtils.reportWuLinBangEvent(context, PushStatEvents.NOTIFY_MESSAGE_OPEN_EVENT);
        // Opening also feeds the SDK_CLICKED_EVENT prop event; a dismissal further down gets only
        // reportWuLinBangEvent.
        StatisticUtils.reportPropEvent(context, PushStatEvents.SDK_CLICKED_EVENT);
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null && message != null) {
            listener.onNotifyMessageOpened(context, toMessage(message), PushClientType.JPUSH);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        PushLogger.debug(TAG + " onNotifyMessageDismiss " + message);
        StatisticUtils.reportWuLinBangEvent(context, PushStatEvents.NOTIFY_MESSAGE_DISMISS_EVENT);
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null && message != null) {
            listener.onNotifyMessageDismiss(context, toMessage(message), PushClientType.JPUSH);
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The tag, check and alias results are neither logged nor counted. They carry the sequence
        // the app passed, which is how it matches them to its own setTags, checkTagBindState or
        // setAlias call.
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null && jPushMessage != null) {
            listener.onTagOperatorResult(context, toMessage(jPushMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null && jPushMessage != null) {
            listener.onCheckTagOperatorResult(context, toMessage(jPushMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        IPushMessageListener listener = PushManager.getInstance().getMessageListener();
        if (listener != null && jPushMessage != null) {
            listener.onAliasOperatorResult(context, toMessage(jPushMessage), PushClientType.JPUSH);
        }
    }

    @Override
    public void onPullInAppResult(Context context, JPushMessage jPushMessage) {
        PushLogger.debug(TAG + " onPullInAppResult " + jPushMessage);
        // Passed on as JPush's own JPushMessage, not converted, unlike the tag and alias results.
        // Its sequence is the one given to the JGarbeRioHelper pull.
        IJGarbeRioListener listener = GarbeRioManager.getInstance().getListener();
        if (listener != null) {
            listener.onPullInAppResult(context, jPushMessage);
        }
    }

    @Override
    public boolean isNeedShowInAppMessage(Context context, NotificationMessage message, String platformInfo) {
        IJGarbeRioListener listener = GarbeRioManager.getInstance().getListener();
        // Same default as for notifications: the message is shown unless a listener returns false.
        return listener == null || listener.isNeedShowInAppMessage(context, message, platformInfo);
    }

    @Override
    public void onInAppMessageShow(Context context, NotificationMessage message) {
        IJGarbeRioListener listener = GarbeRioManager.getInstance().getListener();
        if (listener != null) {
            // JPush's show callback maps to the listener's onInAppMessageArrived.
            listener.onInAppMessageArrived(context, message);
        }
    }

    @Override
    public void onInAppMessageUnShow(Context context, NotificationMessage message) {
        IJGarbeRioListener listener = GarbeRioManager.getInstance().getListener();
        if (listener != null) {
            listener.onInAppMessageUnShow(context, message);
        }
    }

    @Override
    public void onInAppMessageClick(Context context, NotificationMessage message) {
        IJGarbeRioListener listener = GarbeRioManager.getInstance().getListener();
        if (listener != null) {
            listener.onInAppMessageClick(context, message);
        }
    }

    /**
     * Copies field by field, so message must be non-null; every caller checks that first.
     */
    public static MNotificationMessage toMessage(NotificationMessage message) {
        MNotificationMessage result = new MNotificationMessage();
        result.notificationId = message.notificationId;
        result.notificationChannelId = message.notificationChannelId;
        result.notificationCategory = message.notificationCategory;
        result.notificationTitle = message.notificationTitle;
        result.notificationContent = message.notificationContent;
        result.notificationExtras = message.notificationExtras;
        result.platform = message.platform;
        return result;
    }

    /**
     * Fills every field whichever operation produced the result, so fields the operation doesn't
     * concern, such as tags on an alias result, keep whatever JPush returns for them.
     */
    public static MPushMessage toMessage(JPushMessage jPushMessage) {
        MPushMessage result = new MPushMessage();
        result.sequence = jPushMessage.getSequence();
        result.errorCode = jPushMessage.getErrorCode();
        result.tags = jPushMessage.getTags();
        result.alias = jPushMessage.getAlias();
        result.checkTag = jPushMessage.getCheckTag();
        result.tagCheckStateResult = jPushMessage.getTagCheckStateResult();
        return result;
    }
}
