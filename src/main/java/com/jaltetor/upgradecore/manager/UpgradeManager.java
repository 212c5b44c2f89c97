/*
 * Static entry point for the upgrade SDK: init wires up common utilities, HTTP, statistics and an
 * activity lifecycle listener, and stores the config that update checks depend on. Checks flow
 * from checkUpdateRandom to checkUpdateDelay to checkUpdate, which registers callbacks with
 * CallBackHelper and DialogClickCallBackHelper and then hands the work to a new UpdateChecker. All
 * state is static and shared: the config, the last automatic check time, the download and dialog
 * switches, and the foreground tracking fed by the lifecycle callbacks. While no config is stored,
 * checkUpdate reports a config error, so init should run first.
 */
package com.jaltetor.upgradecore.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.ImageLoader;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.constant.UpdateConstant;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.MergeEngine;
import com.jaltetor.upgradecore.update.UpdateChecker;

import bootstrap.UpgradeBootstrap;
import bootstrap.UpgradeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 作用描述：升级外部调用接口
 */
public final class UpgradeManager {

    private static final String LOG_TAG = "UpgradeManager";
    private static final String LOG_DIR_NAME = "UpgradeLog";
    private static final String SP_NAME = "UpgradeSp";

    public static final String ENV_PROJECT_NAME = "upgrade";
    public static final String ENV_ONLINE = "online";
    public static final String ENV_NAME = "升级sdk";

    /**
     * Null until init runs, and still null if init was given a null config.
     */
    private static UpgradeConfig config;
    /**
     * Epoch milliseconds of the last automatic check that went through. At 0, the first automatic
     * check passes for any interval smaller than the current time. init resets it to 0.
     */
    private static long lastCheckTime = 0L;
    /**
     * 默认静默下载
     */
    private static boolean staticDownloadSwitch = true;
    /**
     * 显示升级弹窗
     */
    private static boolean upgradeDialogShowSwitch = true;
    /**
     * 在静默下载的情况下是否显示升级弹出框，默认显示
     */
    private static boolean staticDownLoadUpgradeDialogShowSwitch = true;
    /**
     * 启动延时任务
     */
    private static Timer delayTimer;

    /**
     * 是否上报到友盟,默认不上报
     */
    private static boolean reportToUmeng = false;

    /**
     * 记录app前后台状态标记
     */
    private static boolean appInFront = false;

    /**
     * Held weakly so the tracked activity can still be collected. It is set on resume and cleared
     * on pause or destroy of that same activity.
     */
    private static WeakReference<Activity> topActivity;


    /**
     * Every step sits in one try that catches Throwable, so a failure part-way leaves the later
     * steps undone. For example, if HttpManager.init throws, the config is never stored.
     */
    public static void init(Application app, Boolean isDebug, UpgradeConfig upgradeConfig) {
        try {
            CommonUtil.init(app, isDebug, LOG_DIR_NAME, SP_NAME);
            HttpManager.init(app);
            config = upgradeConfig;
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            UpgradeBootstrap.initialize();
            lastCheckTime = 0L;

            UpgradeEnvironment.setUp();
            // This reads config, so it must come after the assignment above.
            updateUmengReportSwitch();
            EnvSwitcher.init(app);
            EnvSwitcher.register(ENV_NAME, ENV_PROJECT_NAME);

            // With a null config, the default image loader is kept.
            if (upgradeConfig != null) {
                ImageLoader.setCustomLoader(upgradeConfig.getImageLoader());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The flag is true only when a config exists and its statistics switch is on. Call this again
     * after changing the config's switch.
     */
    public static void updateUmengReportSwitch() {
        if (config == null || !config.isuMengStatisticsSwitch()) {
            reportToUmeng = false;
            return;
        }
        reportToUmeng = true;
    }


    /**
     * The application context is captured so the pending task does not hold an Activity. Any
     * earlier timer is cancelled, so only the latest delayed check stays pending. The task runs on
     * the Timer thread with manual set to true, which skips the interval throttle.
     */
    public static void checkUpdateDelay(Context ctx, long delay, IUpgradeCallback iUpgradeCallback, IUpgradeDialogClickCallback iUpdateDialogClickCallback) {
        if (ctx == null) {
            return;
        }
        Context appContext = ctx.getApplicationContext();
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkUpdate(appContext, true, iUpgradeCallback, iUpdateDialogClickCallback);
            }
        }, delay);

        // For example, a delay of 125000 ms logs 2 minutes and 5 seconds.
        LogUtils.d(LOG_TAG, "预计在" + delay / (60 * 1000) + "分钟" + (delay / 1000) % 60 + "秒后检查更新");
    }


    /**
     * The delay is uniform in the range from 0 up to but not including delt. With delt at 3600000
     * and a random value of 0.25, it is 900000 ms, or 15 minutes. A delt of zero or less gives an
     * immediate check. The chosen delay is returned.
     */
    public static long checkUpdateRandom(Context ctx, long delt, IUpgradeCallback iUpgradeCallback, IUpgradeDialogClickCallback iUpdateDialogClickCallback) {
        long delay = 0;
        if (delt > 0) {
            double random = Math.random();
            delay = ((long) (delt * random));//随机时间
        }
        LogUtils.d(LOG_TAG, (delt / (60 * 1000)) + "分钟之内检查更新");
        checkUpdateDelay(ctx, delay, iUpgradeCallback, iUpdateDialogClickCallback);
        return delay;
    }

    /**
     * Uses a one-hour window.
     */
    public static long checkUpdateRandom(Context ctx, IUpgradeCallback iUpgradeCallback, IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {
        return checkUpdateRandom(ctx, 60 * 60 * 1000, iUpgradeCallback, iUpgradeDialogClickCallback);
    }


    public static void checkUpdate(Context ctx, boolean manual) {
        checkUpdate(ctx, manual, null, null);
    }

    /**
     * Both callbacks are stored before any other step, so passing null hands null to the helpers
     * in place of earlier callbacks.
     */
    public static void checkUpdate(Context ctx, boolean manual, IUpgradeCallback iUpgradeCallback, IUpgradeDialogClickCallback iUpgradeDialogClickCallback) {
        CallBackHelper.setUpgradeCallback(iUpgradeCallback);
        DialogClickCallBackHelper.setUpgradeClickCallback(iUpgradeDialogClickCallback);
        if (getUpgradeConfig() != null) {
            // Manual checks bypass the interval and leave lastCheckTime unchanged.
            if (manual) {
                LogUtils.d(LOG_TAG, "manual request");
                CallBackHelper.onStartUpgrade();
                new UpdateChecker().checkUpdate(ctx, manual);
            } else {
                long now = System.currentTimeMillis();
                long intervalRequestTime = getUpgradeConfig().getIntervalRequestTim();
                // For example, with an interval of 600000 and a last check at 1000000, a call at
                // 1500000 differs by 500000, which is not greater, so it is reported as
                // "lesstimeinterval" and finishes at once. lastCheckTime is updated before the
                // check runs, so a check that later fails still starts a new interval.
                if (now - lastCheckTime > intervalRequestTime) {
                    LogUtils.d(LOG_TAG, "auto request");
                    CallBackHelper.onStartUpgrade();
                    lastCheckTime = now;
                    new UpdateChecker().checkUpdate(ctx, manual);
                } else {
                    StaticsEngine.reportRequestFinish(manual, false, "lesstimeinterval");
                    LogUtils.d(LOG_TAG, "the interval has not arrived");
                    CallBackHelper.onFinishUpgrade();
                }
            }
        } else {
            LogUtils.d(LOG_TAG, "UpgradeConfig is null");
            CallBackHelper.onErrorUpgrade(UpdateConstant.ErrorCode.configErrorCode, "升级配置错误");
        }
    }

    /**
     * Delegates straight to UpdateChecker, with no config check and no registered upgrade
     * callbacks.
     */
    public static void onlyCheckUpdate(Context ctx, ICheckUpdateCallback callback) {
        new UpdateChecker().onlyCheckUpdate(ctx, callback);
    }

    public static void setStaticDownloadSwitch(boolean isStaticDownload) {
        staticDownloadSwitch = isStaticDownload;
    }

    public static boolean isStaticDownloadSwitch() {
        return staticDownloadSwitch;
    }

    public static void setUpgradeDialogShowSwitch(boolean isShowDialog) {
        upgradeDialogShowSwitch = isShowDialog;
    }

    public static boolean issUpgradeDialogShowSwitch() {
        return upgradeDialogShowSwitch;
    }

    public static void setStaticDownLoadUpgradeDialogShowSwitch(boolean isShowUpgradeDialog) {
        staticDownLoadUpgradeDialogShowSwitch = isShowUpgradeDialog;
    }

    public static boolean isStaticDownLoadUpgradeDialogShowSwitch() {
        return staticDownLoadUpgradeDialogShowSwitch;
    }

    public static UpgradeConfig getUpgradeConfig() {
        return config;
    }

    /**
     * Does the same as onlyCheckUpdate.
     */
    public static void checkPackageInfo(Context context, ICheckUpdateCallback iCheckUpdateCallback) {
        new UpdateChecker().onlyCheckUpdate(context, iCheckUpdateCallback);
    }

    public static boolean isReportToUmeng() {
        return reportToUmeng;
    }

    /**
     * While a resumed activity is tracked, the app counts as in front only if that activity is
     * still alive and is not the install dialog in the middle of an install. After a pause clears
     * the reference, the started-count flag decides instead.
     */
    public static boolean isAppInfront() {
        if (topActivity != null) {
            Activity activity = topActivity.get();
            boolean isUpgradeInstall = false;
            if (activity instanceof DialogAppInstallForUpdateActivity) {
                isUpgradeInstall = ((DialogAppInstallForUpdateActivity) activity)
                        .isInstallOngoing();
            }
            return activity != null && !isUpgradeInstall;
        }
        return appInFront;
    }

    //写入渠道号生成新包
    public static File writeChannelToApk(File file, String channl) {
        // Stays null and is returned as null when the file is null or missing or the channel is
        // empty.
        File newFile = null;
        if (file != null && file.exists() && !TextUtils.isEmpty(channl)) {
            newFile = MergeEngine.writeChannel(file, channl);
        }
        return newFile;
    }

    /**
     * Returns the fully qualified class name from getName, or an empty string when no activity is
     * tracked or it has been collected.
     */
    public static String getTopActivitySimpleName() {
        if (topActivity != null && topActivity.get() != null) {
            return topActivity.get().getClass().getName();
        } else {
            return "";
        }

    }

    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Counts activities that are started but not yet stopped.
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            appInFront = true;
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                topActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the paused activity is the tracked one, so a pause from another
            // activity does not drop a newer reference.
            if (activity != null && topActivity != null && topActivity.get() == activity) {
                topActivity = null;
                LogUtils.d(LOG_TAG, "topActivity stop, topActivity=null");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // The app is marked as in the background only when the last started activity stops.
            appInFront = (startedCount == 0) ? false : true;

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Same identity check as in onActivityPaused, covering activities that are destroyed
            // while still tracked.
            if (activity != null && topActivity != null && topActivity.get() == activity) {
                topActivity = null;
                LogUtils.d(LOG_TAG, "topActivity Destroyed, topActivity=null");
            }
        }
    };


}
