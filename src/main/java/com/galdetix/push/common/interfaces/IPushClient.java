package com.galdetix.push.common.interfaces;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;

import java.util.Set;

/**
 * The push operations the app calls (through app.push3.PushManager.getPushClient()). The results
 * of the tag and alias operations arrive later in IPushMessageListener, matched by sequence.
 */
public interface IPushClient {

    void startPush(Context context);

    void stopPush(Context context);

    boolean isPushStopped(Context context, PushClientType type);

    /** Launcher badge number; 0 clears it. */
    void setBadgeNumber(Context context, int number);

    /** How many of the channel's notifications stay in the tray at most. */
    void setLatestNotificationNumber(Context context, int number);

    void clearNotificationById(Context context, int id);

    void clearAllNotifications(Context context);

    void setTags(Context context, int sequence, Set<String> tags);

    void addTags(Context context, int sequence, Set<String> tags);

    void deleteTags(Context context, int sequence, Set<String> tags);

    void cleanTags(Context context, int sequence);

    void getAllTags(Context context, int sequence);

    void checkTagBindState(Context context, int sequence, String tag);

    void setAlias(Context context, int sequence, String alias);

    void getAlias(Context context, int sequence);

    void deleteAlias(Context context, String alias, int sequence);

    void setChannel(Context context, String channel);

    String getRegistrationID(Context context);

    void sendFeedbackMessage(Context context, String messageId, String content, int result);
}
