package com.galdetix.push.thirdjguang.ad;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Receiver of JPush's in-app message ("push ad") events, held by garberio.GarbeRioManager; the
 * JPush receiver (thirdjguang.receiver.JGPushMessageReceiver) hands them over.
 */
public interface IJGarbeRioListener {

    /** Whether a pushed notification is shown; platformInfo names the delivering channel. */
    boolean isNeedShowNotification(Context context, NotificationMessage message, String platformInfo);

    /** Whether a pulled in-app message is shown. */
    boolean isNeedShowInAppMessage(Context context, NotificationMessage message, String platformInfo);

    /** The in-app message is on screen. */
    void onInAppMessageArrived(Context context, NotificationMessage message);

    /** The in-app message was pulled but not shown. */
    void onInAppMessageUnShow(Context context, NotificationMessage message);

    void onInAppMessageClick(Context context, NotificationMessage message);

    /** Result of a pull (JGarbeRioHelper.pullInAppMessage*), with the pull's sequence. */
    void onPullInAppResult(Context context, JPushMessage jPushMessage);
}
