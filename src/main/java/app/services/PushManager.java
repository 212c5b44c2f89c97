/*
 * Sets up push delivery: initPush creates any missing notification channels, registers a message
 * listener, then initialises the push client from app.push3. The listener logs custom messages. It
 * routes arrived notifications to NotificationClickHandler.onNotificationReceived and opened ones
 * to handleNotificationClick. The remaining callbacks have empty bodies.
 */
package app.services;

import android.app.Application;
import android.content.Context;

import notification.NotificationChannelHelper;
import notification.NotificationClickHandler;
import notification.NotificationTextUtils;

import app.common.Logger;
import app.nativebridge.AppConstants;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.ixdatra.notification.AppNotificationChannel;

import java.util.List;

/**
 * 推送
 */
public class PushManager {

	/**
	 * Tag passed to Logger.logInfoTagged for each push log line written here.
	 */
	public static String TAG = "b";

	public static boolean initialized;

	/**
	 * Walks the channels returned by NotificationChannelHelper and creates only those whose id is
	 * not yet created, so repeated calls skip existing channels.
	 */
	public static void createNotificationChannels() {
		List<AppNotificationChannel> list = NotificationChannelHelper.getAppChannels();
		for (AppNotificationChannel channel : list) {
			if (!NotificationChannelHelper.isChannelCreated(channel.getId())) {
				channel.create();
			}
		}
	}

	public static void initCustomPush() {
	}

	public static void initPushPlatform(Application application) {
	}

	/**
	 * 初始化SDK相关
	 */
	public static void initPush(Application application) {
		// Channels are created first and the listener is set before setupPushClient, so both are
		// in place when the client is initialised.
		createNotificationChannels();
		initCustomPush();
		registerPushListener();
		setupPushClient(application);
	}

	/**
	 * 初始化PushClient
	 */
	public static void setupPushClient(Application application) {
		// The fully qualified name is needed because this class is also named PushManager; debug
		// mode follows AppConstants.DEBUG, which is false.
		app.push3.PushManager.getInstance().init(application);
		app.push3.PushManager.getInstance().setDebug(AppConstants.DEBUG);
	}

	/**
	 * 设置推送消息监听
	 */
	public static void registerPushListener() {
		app.push3.PushManager.getInstance().setMessageListener(new IPushMessageListener() {
			@Override
			public void onRegister(Context context, String regId, PushClientType pushClientType) {
			}

			@Override
			public void onTagOperatorResult(Context context, MPushMessage message, PushClientType pushClientType) {
			}

			@Override
			public void onCheckTagOperatorResult(Context context, MPushMessage message, PushClientType pushClientType) {
			}

			@Override
			public void onAliasOperatorResult(Context context, MPushMessage message, PushClientType pushClientType) {
			}

			@Override
			public void onFeedbackOperatorResult(Context context, MPushMessage message, PushClientType pushClientType) {
			}

			@Override
			public void onConnected(Context context, boolean connected, PushClientType pushClientType) {
			}

			@Override
			public void onCommandResult(Context context, MCmdMessage message, PushClientType pushClientType) {
			}

			@Override
			public void onMessage(Context context, MCustomMessage message, PushClientType pushClientType) {
				// Custom messages are only logged, with the client name supplied by
				// NotificationTextUtils.
				Logger.logInfoTagged(TAG, "pushSdk call onMessage: pushClientType=" + NotificationTextUtils.getClientName(pushClientType));
			}

			@Override
			public void onNotifyMessageArrived(Context context, MNotificationMessage message, PushClientType pushClientType) {
				// The log line records platform, channel id and notification id before the message
				// is handed on.
				Logger.logInfoTagged(TAG, "pushSdk call onNotifyMessageArrived: pushClientType=" + NotificationTextUtils.getClientName(pushClientType)
					+ ", platform=" + message.platform
					+ ", channelId=" + message.notificationChannelId
					+ ", notificationId=" + message.notificationId
				);
				NotificationClickHandler.onNotificationReceived(context, message, pushClientType);
			}

			@Override
			public void onNotifyMessageDismiss(Context context, MNotificationMessage message, PushClientType pushClientType) {
			}

			@Override
			public void onNotifyMessageOpened(Context context, MNotificationMessage message, PushClientType pushClientType) {
				Logger.logInfoTagged(TAG, "pushSdk call onNotifyMessageOpened: pushClientType=" + NotificationTextUtils.getClientName(pushClientType)
					+ ", platform=" + message.platform
					+ ", channelId=" + message.notificationChannelId
					+ ", notificationId=" + message.notificationId
				);
				// Dismissals, registration, tag, alias, command and connection callbacks are
				// ignored; only arrival and opening lead to further handling.
				NotificationClickHandler.handleNotificationClick(context, message);
			}
		});
	}

}
