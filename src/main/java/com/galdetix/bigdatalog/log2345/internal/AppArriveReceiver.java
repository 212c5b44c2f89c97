/*
 * Measures how long the app stays in the foreground while running in the main process on a device
 * with a SIM, and sends an arrive log once that time exceeds a configured number of hours.
 * register attaches one receiver per process for connectivity changes and for its own alarm
 * action. Each broadcast runs checkAndSchedule on the thread pool, which updates a persisted
 * NetRecord and then either reports or sets an alarm for the remaining time. A successful report
 * sets a preference flag that makes register and onReceive return early from then on.
 */
package com.galdetix.bigdatalog.log2345.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.bean.SysArriveLog;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;
import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import app.net.ApiResult;

import app.util2.ForegroundChecker;
import app.util2.SystemUtils;

import java.util.concurrent.TimeUnit;

import statistics.LogConfig;

import app.core.ApiDispatcher;
import app.core.ThreadPool;

import app.stat2.ClientFactory;

public class AppArriveReceiver extends BroadcastReceiver {

    /**
     * Action of the alarm broadcast set by scheduleAlarm; registered alongside connectivity
     * changes so an alarm firing triggers the same check.
     */
    public static final String ARRIVE_ACTION = "com.statistic2345.ACTION_APP_ARRIVE";
    /**
     * Preference keys: the completion flag and the JSON form of NetRecord.
     */
    public static final String ARRIVE_COMPLETE_KEY = "app_arrive_complete";
    public static final String NET_RECORD_KEY = "app_arrive_net_record";

    public final long intervalMillis;
    /**
     * In-memory copy of the record, loaded lazily by getRecord and then mutated and saved on every
     * check.
     */
    public NetRecord record;
    /**
     * Assigned only after registration succeeds, so later register calls in the same process are
     * no-ops.
     */
    public static AppArriveReceiver instance;

    private AppArriveReceiver() {
        // The threshold is LogConfig.resolveSampleLimit(6) read as hours; if it returns 6,
        // intervalMillis is 21,600,000.
        int interval = LogConfig.resolveSampleLimit(6);
        intervalMillis = TimeUnit.HOURS.toMillis(interval);
    }

    /**
     * Synchronized so concurrent callers cannot register two receivers; the application context
     * keeps the receiver independent of any activity, and an immediate check runs because no
     * broadcast may arrive soon.
     */
    public static synchronized void register(Context context) {
        if (context != null && instance == null) {
            Context appContext = context.getApplicationContext();
            if (!canReport(appContext)) {
                return;
            }
            if (isArriveComplete(appContext)) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(ARRIVE_ACTION);
            AppArriveReceiver receiver = new AppArriveReceiver();
            appContext.registerReceiver(receiver, filter);
            receiver.checkAsync(appContext);
            instance = receiver;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Rechecked here because the flag can be set after registration; the receiver stays
        // registered but does nothing once it is set.
        if (isArriveComplete(context)) {
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(ARRIVE_ACTION)) {
            checkAsync(context);
        }
    }

    public final void checkAsync(final Context context) {
        // The check reads preferences and sends a report, so it runs on the thread pool; any
        // Throwable is dropped and the next broadcast simply retries.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    checkAndSchedule(context);
                } catch (Throwable ignore) {
                }
            }
        });
    }

    public final void checkAndSchedule(Context context) {
        if (!DeviceInfoUtil.hasSim(context)) {
            return;
        }
        // Refreshing first counts the time since the previous check before comparing against the
        // threshold.
        NetRecord now = refreshRecord(context);
        long duration = now.getDurationMillis();
        long interval = getIntervalMillis();
        // For example, with a 6 h threshold and 2 h accumulated, an alarm is set for 4 h ahead;
        // since time only accumulates while in the foreground, several alarm rounds may be needed.
        if (duration > interval) {
            reportArrive(context);
        } else {
            scheduleAlarm(context, interval - duration);
        }
    }

    /**
     * 上报激活数据
     */
    public final void reportArrive(Context context) {
        // Without a client nothing is sent and the flag stays false, so the next check reports
        // again because the duration still exceeds the threshold.
        IClientImpl client = ClientFactory.getClient(context);
        if (client == null) {
            return;
        }
        ApiResult sysArriveLogApiResult = ApiDispatcher.report(client, SysArriveLog.create(client, getIntervalMillis()));
        if (sysArriveLogApiResult != null && sysArriveLogApiResult.isSuccess()) {
            markArriveComplete(context);
        }
    }

    public static void scheduleAlarm(Context context, long delayMillis) {
        // A zero or negative delay sets no alarm.
        if (context == null || delayMillis <= 0) {
            return;
        }
        long timeMillis = System.currentTimeMillis() + delayMillis;
        Intent intent = new Intent(ARRIVE_ACTION);
        // setPackage limits delivery to this app; an identical intent and request code yield the
        // same PendingIntent, so rescheduling replaces the earlier alarm instead of adding
        // another.
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
        }
    }

    /**
     * 更新网络状态
     */
    public final NetRecord refreshRecord(Context context) {
        // The record is saved after every update so the accumulated duration survives process
        // restarts.
        boolean foreground = ForegroundChecker.isForeground(context);
        NetRecord record = getRecord(context);
        record.updateOnline(foreground);
        saveRecord(context, record);
        return record;
    }

    public final NetRecord getRecord(Context context) {
        if (record != null) {
            return record;
        }
        // Preferences are read only on first use; when nothing is stored, a record starting at
        // zero duration is used.
        PrefStore store = PrefStore.getPrefs(context);
        NetRecord record = store.getJsonAbleObject(NET_RECORD_KEY, NetRecord.class);
        if (record == null) {
            record = new NetRecord();
        }
        this.record = record;
        return record;
    }

    public final void saveRecord(Context context, NetRecord record) {
        PrefStore store = PrefStore.getPrefs(context);
        store.putJsonAbleObject(NET_RECORD_KEY, record);
    }

    public final long getIntervalMillis() {
        return intervalMillis;
    }

    public static boolean canReport(Context context) {
        return LogConfig.isProfileEnabled() && SystemUtils.isMainProcess(context);
    }

    public static boolean isArriveComplete(Context context) {
        PrefStore store = PrefStore.getPrefs(context);
        return store.getBoolean(ARRIVE_COMPLETE_KEY, false);
    }

    public static void markArriveComplete(Context context) {
        PrefStore store = PrefStore.getPrefs(context);
        store.putBoolean(ARRIVE_COMPLETE_KEY, true);
    }

    /**
     * Stored as JSON under NET_RECORD_KEY; online holds the foreground state at the last update
     * and lastTimeMillis is -1 when that state was background.
     */
    public static class NetRecord implements IJsonAble {
        public boolean online;
        public long durationMillis;
        public long lastTimeMillis;

        public long getDurationMillis() {
            return durationMillis;
        }

        /**
         * Time is added only when both the previous and the current call saw the app in the
         * foreground: previous at 1000 and now at 4000 adds 3000; a background call resets
         * lastTimeMillis to -1, so the following foreground call adds nothing.
         */
        public void updateOnline(boolean foreground) {
            long time = System.currentTimeMillis();
            if (online && foreground) {
                if (lastTimeMillis > 0) {
                    long delta = time - lastTimeMillis;
                    // A non-positive delta, such as after the clock moves backwards, adds nothing.
                    if (delta > 0) {
                        durationMillis += delta;
                    }
                }
            }
            lastTimeMillis = foreground ? time : -1;
            online = foreground;
        }
    }
}
