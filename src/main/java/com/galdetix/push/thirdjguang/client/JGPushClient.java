/*
 * Adapts the JPush SDK to IPushApi; most methods pass their arguments straight to the matching
 * static JPushInterface call. getPushClientType reports JPUSH, which is the value PushClientProxy
 * compares when it routes isPushStopped. init is the only method that does more than one thing.
 */
package com.galdetix.push.thirdjguang.client;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;

import java.util.Set;

import app.push.util.PushLogger;
import garberio.GarbeRioManager;

/**
 * 极光推送实现接口
 */
public class JGPushClient implements IPushApi {

    @Override
    public void init(Context context) {
        // Debug mode is set before JPushInterface.init and follows PushLogger.isDebugEnabled().
        // After init, the GarbeRioManager singleton is switched on.
        setDebug(PushLogger.isDebugEnabled());
        JPushInterface.init(context);
        GarbeRioManager.getInstance().setEnabled(true);
    }

    @Override
    public void startPush(Context context) {
        // Starting maps to resumePush, which pairs with stopPush below; isPushStopped reads the
        // state these two change.
        JPushInterface.resumePush(context);
    }

    @Override
    public void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public boolean isPushStopped(Context context, PushClientType type) {
        // The type argument is not consulted here, because the proxy already filters clients by
        // getPushClientType before asking.
        return JPushInterface.isPushStopped(context);
    }

    @Override
    public void setBadgeNumber(Context context, int number) {
        JPushInterface.setBadgeNumber(context, number);
    }

    @Override
    public void setLatestNotificationNumber(Context context, int number) {
        JPushInterface.setLatestNotificationNumber(context, number);
    }

    @Override
    public void clearNotificationById(Context context, int id) {
        JPushInterface.clearNotificationById(context, id);
    }

    @Override
    public void clearAllNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    public void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.setTags(context, sequence, tags);
    }

    @Override
    public void addTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.addTags(context, sequence, tags);
    }

    @Override
    public void deleteTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.deleteTags(context, sequence, tags);
    }

    @Override
    public void cleanTags(Context context, int sequence) {
        JPushInterface.cleanTags(context, sequence);
    }

    @Override
    public void getAllTags(Context context, int sequence) {
        JPushInterface.getAllTags(context, sequence);
    }

    @Override
    public void checkTagBindState(Context context, int sequence, String tag) {
        JPushInterface.checkTagBindState(context, sequence, tag);
    }

    @Override
    public void setAlias(Context context, int sequence, String alias) {
        JPushInterface.setAlias(context, sequence, alias);
    }

    @Override
    public void getAlias(Context context, int sequence) {
        JPushInterface.getAlias(context, sequence);
    }

    @Override
    public void deleteAlias(Context context, String alias, int sequence) {
        JPushInterface.deleteAlias(context, sequence);
    }

    @Override
    public void setChannel(Context context, String channel) {
        JPushInterface.setChannel(context, channel);
    }

    @Override
    public void setDebug(boolean debug) {
        JPushInterface.setDebugMode(PushLogger.isDebugEnabled());
    }

    @Override
    public String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    @Override
    public void sendFeedbackMessage(Context context, String messageId, String content, int result) {

    }

    @Override
    public PushClientType getPushClientType() {
        // This constant is what PushClientProxy.isPushStopped compares against the requested type,
        // so only JPUSH queries reach this client.
        return PushClientType.JPUSH;
    }
}
