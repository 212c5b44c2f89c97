// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush SDK is not served by any
// registry): a small working push client on this machine, with only the members the project calls
// plus a local sender side that plays the push server.
//
// Client side (what the app calls): init registers the device once (a registration id generated on
// first start and kept in SharedPreferences "jpush_standin") and connects; stop/resume; badge
// number, latest-notification limit and clearing of the notifications it posted; tags, alias and
// channel kept in the same preferences, each operation answered to the receiver with its sequence;
// in-app message pulls (pullInAppMessage) and the page state that holds in-app messages back
// (onFragmentPause/onFragmentResume).
//
// The app's receiver is the JPushMessageReceiver subclass its manifest declares with the action
// cn.jpush.android.intent.RECEIVER_MESSAGE (found through the PackageManager, as a fresh instance
// per event, like a manifest receiver); every callback runs on the main thread (posted when the
// call comes from another thread).
//
// Local sender side (the server's part, for a run on this machine):
//   send(context, NotificationMessage)      push a notification: asks isNeedShowNotification, posts
//                                           it in the tray on its channel (the default channel
//                                           "JPush_default" when the channel does not exist), then
//                                           onNotifyMessageArrived; tapping it (its contentIntent)
//                                           gives onNotifyMessageOpened, swiping onNotifyMessageDismiss
//   sendCustomMessage(context, CustomMessage)   a pass-through message: onMessage
//   queueInAppMessage(message, target)      an in-app message waiting for a pull whose parameters
//                                           match target (null/empty target: any pull)
//   clickInAppMessage(context)              the user taps the in-app message on screen
//   getBadgeNumber(context), resetLocalState()
// Nothing is delivered before init or while push is stopped.
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.service.JPushMessageReceiver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

    public static final String TAG = "JPushStandIn";

    /** Action the app's JPushMessageReceiver is declared with. */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    /** Broadcast to the receiver when a posted notification is tapped. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Broadcast to the receiver when a posted notification is swiped away. */
    public static final String ACTION_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    public static final String EXTRA_NOTIFICATION_MESSAGE = "cn.jpush.android.NOTIFICATION_MESSAGE";

    /** Channel used for a notification whose own channel does not exist. */
    public static final String DEFAULT_CHANNEL_ID = "JPush_default";

    /** In-app pull results (JPushMessage.getErrorCode()). */
    public static final int IN_APP_FILLED = 6028;
    public static final int IN_APP_EMPTY = 6029;
    public static final int IN_APP_NOT_READY = 6030;

    static final String PREFS = "jpush_standin";
    static final String KEY_REGISTRATION_ID = "registration_id";
    static final String KEY_STOPPED = "stopped";
    static final String KEY_BADGE = "badge_number";
    static final String KEY_LATEST_NUMBER = "latest_notification_number";
    static final String KEY_TAGS = "tags";
    static final String KEY_ALIAS = "alias";
    static final String KEY_CHANNEL = "channel";

    private static volatile boolean debug;
    private static volatile Context appContext;

    /** Ids of the notifications this stand-in posted, oldest first. */
    private static final List<Integer> shownIds = new ArrayList<>();
    /** In-app messages waiting for a pull, with the pull parameters each waits for. */
    private static final List<InAppEntry> inAppQueue = new ArrayList<>();
    /** The page that was paused last and not resumed since; in-app messages wait for a resume. */
    private static String pausedPage;
    private static NotificationMessage pendingInApp;
    private static NotificationMessage shownInApp;

    private static final class InAppEntry {
        final NotificationMessage message;
        final Map<String, String> target;

        InAppEntry(NotificationMessage message, Map<String, String> target) {
            this.message = message;
            this.target = target == null ? Collections.<String, String>emptyMap() : new HashMap<>(target);
        }
    }

    private interface ReceiverCall {
        void call(JPushMessageReceiver receiver);
    }

    // ------------------------------------------------------------------ client side

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * Registers the device on first start (onRegister with the new id) and connects
     * (onConnected(true)) unless push is stopped.
     */
    public static void init(Context context) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        appContext = app;
        final String registrationId;
        boolean fresh = false;
        synchronized (JPushInterface.class) {
            SharedPreferences prefs = prefs(app);
            String stored = prefs.getString(KEY_REGISTRATION_ID, "");
            if (TextUtils.isEmpty(stored)) {
                stored = newRegistrationId();
                prefs.edit().putString(KEY_REGISTRATION_ID, stored).commit();
                fresh = true;
            }
            registrationId = stored;
        }
        log("init, registration id " + registrationId + (fresh ? " (new)" : ""));
        if (fresh) {
            dispatch(app, receiver -> receiver.onRegister(app, registrationId));
        }
        if (!isPushStopped(app)) {
            dispatch(app, receiver -> receiver.onConnected(app, true));
        }
    }

    /** The registration id, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        Context app = app(context);
        return app == null ? "" : prefs(app).getString(KEY_REGISTRATION_ID, "");
    }

    public static void resumePush(Context context) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        boolean wasStopped = isPushStopped(app);
        prefs(app).edit().putBoolean(KEY_STOPPED, false).commit();
        if (wasStopped && !TextUtils.isEmpty(getRegistrationID(app))) {
            dispatch(app, receiver -> receiver.onConnected(app, true));
        }
    }

    public static void stopPush(Context context) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        boolean wasStopped = isPushStopped(app);
        prefs(app).edit().putBoolean(KEY_STOPPED, true).commit();
        if (!wasStopped && !TextUtils.isEmpty(getRegistrationID(app))) {
            dispatch(app, receiver -> receiver.onConnected(app, false));
        }
    }

    public static boolean isPushStopped(Context context) {
        Context app = app(context);
        return app != null && prefs(app).getBoolean(KEY_STOPPED, false);
    }

    /** Launcher badge number (kept for the launcher); 0 clears it. */
    public static void setBadgeNumber(Context context, int number) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        prefs(app).edit().putInt(KEY_BADGE, Math.max(0, number)).commit();
        log("badge number " + Math.max(0, number));
    }

    /** At most this many of the posted notifications stay in the tray (the oldest go first). */
    public static void setLatestNotificationNumber(Context context, int number) {
        Context app = app(context);
        if (app == null || number <= 0) {
            return;
        }
        prefs(app).edit().putInt(KEY_LATEST_NUMBER, number).commit();
        trimNotifications(app);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        NotificationManager manager = notificationManager(app);
        if (manager != null) {
            manager.cancel(notificationId);
        }
        synchronized (JPushInterface.class) {
            shownIds.remove(Integer.valueOf(notificationId));
        }
    }

    public static void clearAllNotifications(Context context) {
        Context app = app(context);
        if (app == null) {
            return;
        }
        List<Integer> ids;
        synchronized (JPushInterface.class) {
            ids = new ArrayList<>(shownIds);
            shownIds.clear();
        }
        NotificationManager manager = notificationManager(app);
        if (manager != null) {
            for (Integer id : ids) {
                manager.cancel(id);
            }
        }
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        tagOperation(context, sequence, tags, true, true);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        tagOperation(context, sequence, tags, false, true);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        tagOperation(context, sequence, tags, false, false);
    }

    public static void cleanTags(Context context, int sequence) {
        tagOperation(context, sequence, null, true, true);
    }

    public static void getAllTags(Context context, int sequence) {
        tagOperation(context, sequence, null, false, true);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        final JPushMessage result = new JPushMessage(sequence, 0);
        result.checkTag = tag;
        result.tagCheckStateResult = readTags(app).contains(tag);
        dispatch(app, receiver -> receiver.onCheckTagOperatorResult(app, result));
    }

    public static void setAlias(Context context, int sequence, String alias) {
        aliasOperation(context, sequence, alias, true);
    }

    public static void getAlias(Context context, int sequence) {
        aliasOperation(context, sequence, null, false);
    }

    public static void deleteAlias(Context context, int sequence) {
        aliasOperation(context, sequence, null, true);
    }

    public static void setChannel(Context context, String channel) {
        Context app = app(context);
        if (app != null && channel != null) {
            prefs(app).edit().putString(KEY_CHANNEL, channel).commit();
        }
    }

    /**
     * Pulls an in-app message: the first queued one whose target parameters all equal the pull's.
     * onPullInAppResult gets IN_APP_FILLED, IN_APP_EMPTY (none waits) or IN_APP_NOT_READY (not
     * registered or stopped), with the sequence. A found message is then shown (asking
     * isNeedShowInAppMessage: onInAppMessageShow, else onInAppMessageUnShow), or, while a page is
     * paused, when the next page resumes.
     */
    public static void pullInAppMessage(Context context, final int sequence, Map<String, String> params) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        if (!isReady(app)) {
            dispatch(app, receiver -> receiver.onPullInAppResult(app, new JPushMessage(sequence, IN_APP_NOT_READY)));
            return;
        }
        Map<String, String> pull = params == null ? Collections.<String, String>emptyMap() : params;
        NotificationMessage found = null;
        boolean hold = false;
        synchronized (JPushInterface.class) {
            for (int i = 0; i < inAppQueue.size(); i++) {
                if (matches(inAppQueue.get(i).target, pull)) {
                    found = inAppQueue.remove(i).message;
                    break;
                }
            }
            if (found != null && pausedPage != null) {
                pendingInApp = found;
                hold = true;
            }
        }
        log("pull in-app " + pull + " seq " + sequence + ": " + (found == null ? "none" : found.msgId));
        final int code = found == null ? IN_APP_EMPTY : IN_APP_FILLED;
        dispatch(app, receiver -> receiver.onPullInAppResult(app, new JPushMessage(sequence, code)));
        if (found != null && !hold) {
            showInApp(app, found);
        }
    }

    public static void onFragmentResume(Context context, String pageName) {
        Context app = app(context);
        NotificationMessage pending;
        synchronized (JPushInterface.class) {
            pausedPage = null;
            pending = pendingInApp;
            pendingInApp = null;
        }
        if (app != null && pending != null) {
            showInApp(app, pending);
        }
    }

    public static void onFragmentPause(Context context, String pageName) {
        synchronized (JPushInterface.class) {
            pausedPage = pageName == null ? "" : pageName;
        }
    }

    // ------------------------------------------------------------------ local sender side

    /** Pushes a notification to this device (see the header). */
    public static void send(Context context, final NotificationMessage message) {
        final Context app = app(context);
        if (app == null || message == null) {
            return;
        }
        if (!isReady(app)) {
            log("notification not delivered: push not registered or stopped");
            return;
        }
        runOnMain(() -> {
            ComponentName component = findReceiver(app);
            JPushMessageReceiver receiver = newReceiver(component);
            if (receiver != null && !receiver.isNeedShowNotification(app, message, String.valueOf(message.platform))) {
                log("notification " + message.notificationId + " not shown (receiver declined)");
                return;
            }
            postNotification(app, message, component);
            if (receiver != null) {
                receiver.onNotifyMessageArrived(app, message);
            }
        });
    }

    /** Pushes a pass-through message to this device (onMessage). */
    public static void sendCustomMessage(Context context, final CustomMessage message) {
        final Context app = app(context);
        if (app == null || message == null || !isReady(app)) {
            return;
        }
        dispatch(app, receiver -> receiver.onMessage(app, message));
    }

    /** Queues an in-app message for the next pull whose parameters match target. */
    public static synchronized void queueInAppMessage(NotificationMessage message, Map<String, String> target) {
        if (message != null) {
            inAppQueue.add(new InAppEntry(message, target));
        }
    }

    /** The user taps the in-app message on screen (onInAppMessageClick); it goes away. */
    public static void clickInAppMessage(Context context) {
        final Context app = app(context);
        final NotificationMessage message;
        synchronized (JPushInterface.class) {
            message = shownInApp;
            shownInApp = null;
        }
        if (app != null && message != null) {
            dispatch(app, receiver -> receiver.onInAppMessageClick(app, message));
        }
    }

    public static int getBadgeNumber(Context context) {
        Context app = app(context);
        return app == null ? 0 : prefs(app).getInt(KEY_BADGE, 0);
    }

    /** Forgets the in-memory state: queued, held and shown in-app messages, posted notification ids. */
    public static synchronized void resetLocalState() {
        inAppQueue.clear();
        shownIds.clear();
        pausedPage = null;
        pendingInApp = null;
        shownInApp = null;
    }

    // ------------------------------------------------------------------ internals

    private static void showInApp(final Context app, final NotificationMessage message) {
        runOnMain(() -> {
            JPushMessageReceiver receiver = newReceiver(findReceiver(app));
            if (receiver == null) {
                return;
            }
            if (receiver.isNeedShowInAppMessage(app, message, String.valueOf(message.platform))) {
                synchronized (JPushInterface.class) {
                    shownInApp = message;
                }
                receiver.onInAppMessageShow(app, message);
            } else {
                receiver.onInAppMessageUnShow(app, message);
            }
        });
    }

    private static boolean matches(Map<String, String> target, Map<String, String> pull) {
        for (Map.Entry<String, String> entry : target.entrySet()) {
            if (!TextUtils.equals(entry.getValue(), pull.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tag operations: replace (set, clean with null), add, delete, or read (getAll: not replace, add,
     * null tags). The receiver gets the tags after the operation.
     */
    private static void tagOperation(Context context, int sequence, Set<String> tags, boolean replace, boolean add) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        Set<String> current;
        synchronized (JPushInterface.class) {
            current = readTags(app);
            if (replace) {
                current.clear();
            }
            if (tags != null) {
                if (add) {
                    current.addAll(tags);
                } else {
                    current.removeAll(tags);
                }
            }
            prefs(app).edit().putStringSet(KEY_TAGS, new LinkedHashSet<>(current)).commit();
        }
        final JPushMessage result = new JPushMessage(sequence, 0);
        result.tags = current;
        dispatch(app, receiver -> receiver.onTagOperatorResult(app, result));
    }

    /** Alias operations: set (write with a value), delete (write with null), get (read). */
    private static void aliasOperation(Context context, int sequence, String alias, boolean write) {
        final Context app = app(context);
        if (app == null) {
            return;
        }
        SharedPreferences prefs = prefs(app);
        if (write) {
            if (alias == null) {
                prefs.edit().remove(KEY_ALIAS).commit();
            } else {
                prefs.edit().putString(KEY_ALIAS, alias).commit();
            }
        }
        final JPushMessage result = new JPushMessage(sequence, 0);
        result.alias = prefs.getString(KEY_ALIAS, null);
        dispatch(app, receiver -> receiver.onAliasOperatorResult(app, result));
    }

    private static Set<String> readTags(Context app) {
        return new LinkedHashSet<>(prefs(app).getStringSet(KEY_TAGS, Collections.<String>emptySet()));
    }

    private static void postNotification(Context app, NotificationMessage message, ComponentName receiver) {
        NotificationManager manager = notificationManager(app);
        if (manager == null) {
            return;
        }
        String channelId = message.notificationChannelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(channelId) || manager.getNotificationChannel(channelId) == null) {
                channelId = DEFAULT_CHANNEL_ID;
                if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, "Notifications",
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
        } else if (TextUtils.isEmpty(channelId)) {
            channelId = DEFAULT_CHANNEL_ID;
        }
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.stat_notify_more;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, channelId)
                .setSmallIcon(icon)
                .setContentTitle(message.notificationTitle)
                .setContentText(message.notificationContent)
                .setAutoCancel(true);
        if (!TextUtils.isEmpty(message.notificationCategory)) {
            builder.setCategory(message.notificationCategory);
        }
        if (receiver != null) {
            builder.setContentIntent(receiverIntent(app, receiver, ACTION_NOTIFICATION_OPENED, message, 0));
            builder.setDeleteIntent(receiverIntent(app, receiver, ACTION_NOTIFICATION_DISMISSED, message, 1));
        }
        manager.notify(message.notificationId, builder.build());
        synchronized (JPushInterface.class) {
            shownIds.remove(Integer.valueOf(message.notificationId));
            shownIds.add(message.notificationId);
        }
        log("notification " + message.notificationId + " posted on channel " + channelId);
        trimNotifications(app);
    }

    private static PendingIntent receiverIntent(Context app, ComponentName receiver, String action,
                                                NotificationMessage message, int kind) {
        Intent intent = new Intent(action);
        intent.setComponent(receiver);
        intent.putExtra(EXTRA_NOTIFICATION_MESSAGE, message);
        return PendingIntent.getBroadcast(app, message.notificationId * 2 + kind, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void trimNotifications(Context app) {
        int latest = prefs(app).getInt(KEY_LATEST_NUMBER, 0);
        if (latest <= 0) {
            return;
        }
        List<Integer> dropped = new ArrayList<>();
        synchronized (JPushInterface.class) {
            while (shownIds.size() > latest) {
                dropped.add(shownIds.remove(0));
            }
        }
        NotificationManager manager = notificationManager(app);
        if (manager != null) {
            for (Integer id : dropped) {
                manager.cancel(id);
            }
        }
    }

    private static boolean isReady(Context app) {
        return !TextUtils.isEmpty(getRegistrationID(app)) && !isPushStopped(app);
    }

    private static void dispatch(final Context app, final ReceiverCall call) {
        runOnMain(() -> {
            JPushMessageReceiver receiver = newReceiver(findReceiver(app));
            if (receiver != null) {
                call.call(receiver);
            }
        });
    }

    /** The app's receiver declared with ACTION_RECEIVER_MESSAGE, or null (events are dropped). */
    private static ComponentName findReceiver(Context app) {
        try {
            Intent intent = new Intent(ACTION_RECEIVER_MESSAGE);
            intent.setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (found != null) {
                for (ResolveInfo info : found) {
                    if (info.activityInfo != null) {
                        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    }
                }
            }
        } catch (Exception e) {
            log("receiver lookup failed: " + e);
        }
        log("no receiver declared for " + ACTION_RECEIVER_MESSAGE + ", event dropped");
        return null;
    }

    private static JPushMessageReceiver newReceiver(ComponentName component) {
        if (component == null) {
            return null;
        }
        try {
            Object receiver = Class.forName(component.getClassName()).getDeclaredConstructor().newInstance();
            return receiver instanceof JPushMessageReceiver ? (JPushMessageReceiver) receiver : null;
        } catch (Exception e) {
            log("cannot create receiver " + component.getClassName() + ": " + e);
            return null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static Context app(Context context) {
        if (context == null) {
            return appContext;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static NotificationManager notificationManager(Context app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String newRegistrationId() {
        final String digits = "0123456789abcdef";
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder("1");
        while (builder.length() < 19) {
            builder.append(digits.charAt(random.nextInt(digits.length())));
        }
        return builder.toString();
    }

    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
