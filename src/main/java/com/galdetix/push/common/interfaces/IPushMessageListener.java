package com.galdetix.push.common.interfaces;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;

/**
 * The app's receiver of every push channel's events (set with app.push3.PushManager
 * .setMessageListener). Each call names the channel it came from.
 */
public interface IPushMessageListener {

    /** A custom (pass-through) message; nothing is shown for it. */
    void onMessage(Context context, MCustomMessage message, PushClientType clientType);

    /** A notification arrived (and the channel's SDK has shown it). */
    void onNotifyMessageArrived(Context context, MNotificationMessage message, PushClientType clientType);

    /** The user tapped a notification the channel's SDK showed. */
    void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType clientType);

    /** The user swiped a notification away. */
    void onNotifyMessageDismiss(Context context, MNotificationMessage message, PushClientType clientType);

    /** The device got its registration id on the channel. */
    void onRegister(Context context, String registerId, PushClientType clientType);

    /** The channel's connection came up (true) or went down (false). */
    void onConnected(Context context, boolean connected, PushClientType clientType);

    void onCommandResult(Context context, MCmdMessage message, PushClientType clientType);

    void onAliasOperatorResult(Context context, MPushMessage message, PushClientType clientType);

    void onTagOperatorResult(Context context, MPushMessage message, PushClientType clientType);

    void onCheckTagOperatorResult(Context context, MPushMessage message, PushClientType clientType);

    void onFeedbackOperatorResult(Context context, MPushMessage message, PushClientType clientType);
}
