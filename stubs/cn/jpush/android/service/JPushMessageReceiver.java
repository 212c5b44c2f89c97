// Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver (the JPush SDK is not served by
// any registry): the base class of the app's receiver of JPush events. The app declares its
// subclass in the manifest with the action cn.jpush.android.intent.RECEIVER_MESSAGE; the stand-in
// (JPushInterface) finds it there and calls the callbacks below on the main thread. Taps on and
// swipes of the notifications the stand-in posted arrive as broadcasts (onReceive) and become
// onNotifyMessageOpened / onNotifyMessageDismiss. A subclass overrides the callbacks it needs; the
// others ignore the event (the notification and the in-app message are shown by default).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Object message = intent.getSerializableExtra(JPushInterface.EXTRA_NOTIFICATION_MESSAGE);
        if (!(message instanceof NotificationMessage)) {
            return;
        }
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotifyMessageOpened(context, (NotificationMessage) message);
        } else if (JPushInterface.ACTION_NOTIFICATION_DISMISSED.equals(intent.getAction())) {
            onNotifyMessageDismiss(context, (NotificationMessage) message);
        }
    }

    /** The device got its registration id (first start). */
    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    /** Asked before a notification is posted; false drops it. */
    public boolean isNeedShowNotification(Context context, NotificationMessage message, String platformInfo) {
        return true;
    }

    /** A notification was posted in the tray. */
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /** Result of JPushInterface.pullInAppMessage, with the pull's sequence. */
    public void onPullInAppResult(Context context, JPushMessage jPushMessage) {
    }

    /** Asked before a pulled in-app message is shown; false drops it (onInAppMessageUnShow). */
    public boolean isNeedShowInAppMessage(Context context, NotificationMessage message, String platformInfo) {
        return true;
    }

    public void onInAppMessageShow(Context context, NotificationMessage message) {
    }

    public void onInAppMessageUnShow(Context context, NotificationMessage message) {
    }

    public void onInAppMessageClick(Context context, NotificationMessage message) {
    }
}
