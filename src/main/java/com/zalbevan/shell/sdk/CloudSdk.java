/*
 * Boots the ad SDK: initWithConfig checks the process, registers ExSplash broadcast receivers,
 * builds the runtime config and host bridge, then hands off to installPlugin, which registers and
 * installs the ad plugin asynchronously. The install callbacks update the shared static state,
 * attach the host bridge, schedule hourly update checks and relay the outcome to the caller's
 * InitializeCallBack. Static fields carry data between these steps, so setEnabled and
 * setUsePackageCacheFlag only take effect if called before initWithConfig. The deprecated init
 * overloads just wrap their arguments into a CloudInitConfig.
 */
package com.zalbevan.shell.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import plugin.bridge.CloudLoadManager;
import plugin.bridge.CloudSdkConfig;
import plugin.bridge.WlbStatisticListener;
import app.shell.config.ConfigRequester;
import app.device.CloudAdConfig;
import app.device.CloudEnvConfig;
import device.CloudSetup;
import device.CloudStartup;
import com.melvinex.core.utils.ProcessUtils;
import exsplash.ExSplashManager;
import install.PluginInstallCallback;
import log.AdDebugLog;
import net.zallario.ReportInfoCollector;

import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.shell.LoginManager;
import com.zalbevan.shell.ShellHostBridge;
import com.zalbevan.shell.ThirdSdk;
import com.zalbevan.shell.sdk.exsplash.ExSplashBroadcastReceiver;
import com.galdetix.host.library.PluginClient;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;

import org.json.JSONObject;

/**
 * @see CloudSdkManager
 */
@SuppressWarnings({
        "unused",
        "WeakerAccess"
})
public final class CloudSdk {
    private static final String TAG = "CloudSdk";

    // Permission required of the sender for both dismiss-action registrations in
    // registerExSplashReceivers.
    private static final String DOWNLOAD_PERMISSION = "com.huawei.permission.app.DOWNLOAD";

    private static final String EXSPLASH_DISPLAYED_ACTION = "com.huawei.hms.ads.EXSPLASH_DISPLAYED";
    private static final String EXSPLASH_AD_DISMISS_ACTION =
            "com.huawei.hms.ads.EXSPLASH_AD_DISMISS";
    // 1000 * 60 * 60 = 3,600,000 ms; passed to checkUpdateInterval after both successful and
    // failed installs.
    private static final long UPDATE_INTERVAL = 1000 * 60 * 60; // 1 小时

    private static IBizHostBridge hostBridge;
    // Tri-state: null leaves the plugin client's own package-cache setting untouched, while TRUE
    // or FALSE is pushed to the client in installPlugin.
    private static Boolean usePackageCache; // 默认为空 为空时不设置

    // Read when initWithConfig passes it to CloudStartup.start; a later change does not alter the
    // value CloudStartup already received.
    private static boolean enabled = true;

    // Set in initWithConfig only after a non-null runtime config is obtained; stays null if init
    // returned early, which makes getContext return null and loadLocalConfig skip the preferences.
    private static Application application;

    // Loaded from stored preferences by loadLocalConfig and consumed by installPlugin; they keep
    // their previous values when there is no stored config, no sdkInfo object or malformed JSON.
    private static boolean clearPackageCache;
    private static boolean clearODex;
    private static boolean pluginAot;

    /**
     * 是否启动 aot 编译
     */
    static boolean isPluginAot() {
        return pluginAot;
    }

    public enum InitState {
        INIT_SUCCESS,
        INIT_FAILED,
        INIT_UNKNOWN,
    }

    // Leaves INIT_UNKNOWN only inside the install callbacks; early returns and caught exceptions
    // in initWithConfig or installPlugin leave it unchanged.
    private static InitState state = InitState.INIT_UNKNOWN;

    // Returns the new value for chaining; the install callbacks ignore the return.
    private static InitState setState(InitState state) {
        CloudSdk.state = state;
        return CloudSdk.state;
    }

    public static InitState getState() {
        return state;
    }

    // Wraps the application into a default config, so no app id, channel or callback is set and
    // only the main process initialises.
    @Deprecated
    public static void init(@NonNull Application application) {
        CloudInitConfig initConfig = new CloudInitConfig.Builder()
                .setApplication(application)
                .build();
        initWithConfig(initConfig);
    }

    public static Context getContext() {
        return application;
    }

    /**
     * SDK 初始化回调接口
     */
    public interface InitializeCallBack {

        /**
         * 初始化结果回调
         */
        void onSuccess();

        void onFailed(String errorInfo);
    }

    @Deprecated
    public static void init(@NonNull Application application, InitializeCallBack cb) {
        CloudInitConfig initConfig = new CloudInitConfig.Builder()
                .setApplication(application)
                .setCallback(cb)
                .build();
        initWithConfig(initConfig);
    }

    @Deprecated
    public static void init(@NonNull Application application, String appId) {
        CloudInitConfig initConfig = new CloudInitConfig.Builder()
                .setApplication(application)
                .setAppId(appId)
                .build();
        initWithConfig(initConfig);
    }

    @Deprecated
    public static void init(@NonNull Application application, String appId, InitializeCallBack cb) {
        CloudInitConfig initConfig = new CloudInitConfig.Builder()
                .setApplication(application)
                .setAppId(appId)
                .setCallback(cb)
                .build();
        initWithConfig(initConfig);
    }

    /**
     * cloudAdSdk 初始化方法
     */
    public static void initWithConfig(@NonNull CloudInitConfig config) {
        // Explicit check despite @NonNull, since the annotation is not enforced at runtime.
        if (config == null) {
            throw new IllegalArgumentException("init failed, because the CloudInitConfig is null");
        }
        Application application = config.getContext();

        InitializeCallBack cb = config.getCallback();
        if (application == null) {
            throw new IllegalArgumentException("init failed, because the application context is null");
        }

        // Unless multi-process init is allowed, secondary processes return here silently: the
        // callback is not invoked and state stays INIT_UNKNOWN.
        if (!config.isAllowMultiProcess() && !ProcessUtils.isMainProcess(application)) {
            AdDebugLog.warn("不支持多进程 且当前非主进程 不执行初始化");
            return;
        }
        AdDebugLog.info("The cloudAdSdk plugin installation start");
        // 注册 ExSplash 广播接收器
        registerExSplashReceivers(application, config.isEnableExSplash());

        // Receives the enabled flag's value at this moment, so setEnabled must precede
        // initWithConfig.
        CloudStartup.start(enabled, application);
        CloudSetup.prepare(application);
        // 读取配置
        CloudSdkConfig cloudConfig = CloudAdConfig.createConfig(application, config.getChannel(), config.getExtraConfig(), config.isAllowMultiProcess());
        // A missing config aborts before application and hostBridge are stored; the callback gets
        // onFailed but state is not set to INIT_FAILED.
        if (cloudConfig == null) {
            AdDebugLog.error("The config is empty, please check if the config file exists");
            reportFailure("The config is empty, please check if the config file exists", cb);
            return;
        }
        CloudSdk.application = application;
        // The app id from the init config is stored as the runtime config's app channel, next to
        // the fixed SDK version values.
        cloudConfig.setAppChannel(config.getAppId());
        cloudConfig.setSdkVersionCode(50602);
        cloudConfig.setSdkVersionName("5.6.2");
        // Built here but attached to the plugin only in the install onSuccess callback through
        // attachHostBridge.
        hostBridge = new ShellHostBridge(cloudConfig);

        CloudEnvConfig.initEnvironment();

        ReportInfoCollector.getInstance().init(application, cloudConfig);

        // Issued ahead of installPlugin, after the environment and the report collector are
        // initialised.
        ConfigRequester.requestConfig();

        // 安装广告插件
        installPlugin(application, cloudConfig.getJarChannel(), cb);
    }

    /**
     * 本地配置
     */
    private static void loadLocalConfig() {
        // Starts empty so a missing application or preference falls through to the isEmpty check
        // and leaves the flags unchanged.
        String config = "";
        if (application != null) {
            SharedPreferences preferences = application.getSharedPreferences("cloud_ad_setting_file", Context.MODE_PRIVATE);
            if (preferences != null) {
                config = preferences.getString("init_config", "");
            }
        }
        if (!TextUtils.isEmpty(config)) {
            AdDebugLog.infoWithTag(TAG, "parsing initConfig");
            // Malformed JSON is printed and swallowed, leaving the three flags as they were.
            try {
                JSONObject jsonObject = new JSONObject(config);
                JSONObject sdkInfo = jsonObject.optJSONObject("sdkInfo");
                if (sdkInfo != null) {
                    // optBoolean yields false for an absent key, so an sdkInfo of
                    // {"pluginAot":true} sets pluginAot and clears the other two flags.
                    clearPackageCache = sdkInfo.optBoolean("clearPluginPackageCache");
                    clearODex = sdkInfo.optBoolean("clearPluginODex");
                    pluginAot = sdkInfo.optBoolean("pluginAot");
                    AdDebugLog.debugWithTag(TAG, "sClearCache:" + clearPackageCache + " sClearODex:" + clearODex + " sAot:" + pluginAot);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * 初始化广告平台 SDK
     *
     * @param context 上下文对象
     * @param channels 渠道
     */
    public static void registerThirdSdkIds(@NonNull Context context, boolean allowMultiProcess, @NonNull int... channels) {
        // Null or empty arrays do nothing; otherwise each id is wrapped as a ThirdSdkChannel with
        // a null second argument, so ids {1, 3} become two channels passed on together.
        if (channels != null && channels.length > 0) {
            ThirdSdk.ThirdSdkChannel[] sdkChannels = new ThirdSdk.ThirdSdkChannel[channels.length];
            for (int i = 0; i < channels.length; i++) {
                sdkChannels[i] = new ThirdSdk.ThirdSdkChannel(channels[i], null);
            }
            registerThirdSdkChannels(context, allowMultiProcess, sdkChannels);
        }
    }

    public static void registerThirdSdkChannels(@NonNull Context context, boolean allowMultiProcess, @NonNull ThirdSdk.ThirdSdkChannel... channels) {
        // Same process gate as initWithConfig: non-main processes are skipped unless
        // allowMultiProcess is true.
        if (!allowMultiProcess && !ProcessUtils.isMainProcess(context)) {
            AdDebugLog.warn("不支持多进程 且当前非主进程 不执行初始化");
            return;
        }
        // Reads the config through CloudAdConfig.readConfig on each call instead of using the
        // instance built in initWithConfig.
        ThirdSdk.initThirdSdks(context, allowMultiProcess, CloudAdConfig.readConfig(context), channels);
    }

    /**
     * 初始化广告平台 SDK
     *
     * @param context 上下文对象
     * @param channels 渠道
     */
    public static void registerThirdSdk(@NonNull Context context, @NonNull int... channels) {
        // Shorthand that forbids multi-process registration.
        registerThirdSdkIds(context, false, channels);
    }

    /**
     * 插件安装
     */
    static void installPlugin(@NonNull Application application, String pluginChannel, @Nullable InitializeCallBack cb) {
        // Any exception during registration or setup is printed and swallowed: no callback fires
        // and state stays INIT_UNKNOWN.
        try {
            PluginManager.init(application);
            PluginClient pluginClient = PluginManager.registerPlugin(Project.getSdkCreator()
                    .setAppKey("59ac91ec2eea5417ad3101833464de66")
                    .setFileName("cloudAds")
                    .setPackageName("com.zalbevan.adware")
                    .setChannel(pluginChannel)
                    .setInternalPatchVersionCode(110602)
                    .setInternalPatchVersionName("11.06.02")
                    .setHostVersionCode(50602)
                    .setHostVersionName("5.6.2")
                    .setSignature("5810EAE760FBD08CA8FB399C1A242ABC")
                    .build());
            pluginClient.setOnStatisticListener(new WlbStatisticListener(pluginChannel));
            // Only an explicit flag from setUsePackageCacheFlag overrides the client's default.
            if (usePackageCache != null) {
                pluginClient.setUsePackageCache(usePackageCache);
            }
            LoginManager.setPluginClient(pluginClient);
            AdDebugLog.info("The cloudAdSdk initPluginSetting start");
            // Stored flags are loaded after the client exists and before the clear steps that
            // depend on them.
            loadLocalConfig();
            AdDebugLog.info("The cloudAdSdk initPluginSetting end");
            if (clearPackageCache) {
                AdDebugLog.info("The cloudAdSdk clearPackageCache start");
                pluginClient.clearPackageCache();
                AdDebugLog.info("The cloudAdSdk clearPackageCache end");
            }
            if (clearODex) {
                AdDebugLog.info("The cloudAdSdk clearODex start");
                pluginClient.clearODex();
                AdDebugLog.info("The cloudAdSdk clearODex end");
            }
            AdDebugLog.info("The cloudAdSdk plugin installation start install");
            // The outcome arrives through callbacks: onSuccess attaches the bridge and schedules
            // update checks, while INIT_SUCCESS and the caller's onSuccess are deferred to
            // onReady.
            pluginClient.installFaster(new PluginInstallCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // Update checks use the one-hour interval and the AOT flag loaded from
                    // preferences.
                    pluginClient.checkUpdateInterval(UPDATE_INTERVAL, CloudSdk.isPluginAot());
                    attachHostBridge(pluginClient);
                }

                @Override
                public void onReady() {
                    super.onReady();
                    AdDebugLog.info("The cloudAdSdk plugin installation success");
                    // State is set before the load manager and the caller are notified, so
                    // isInitSuccess is already true inside their callbacks.
                    CloudSdk.setState(CloudSdk.InitState.INIT_SUCCESS);
                    CloudLoadManager.getInstance().onSuccess();

                    reportSuccess(cb);
                }

                @Override
                public void onFailed(int errorCode) {
                    super.onFailed(errorCode);
                    // A failed install still schedules periodic update checks but, unlike the
                    // success path, does not attach the host bridge.
                    pluginClient.checkUpdateInterval(UPDATE_INTERVAL, CloudSdk.isPluginAot());
                    CloudSdk.setState(CloudSdk.InitState.INIT_FAILED);
                    String errorMsg = "The cloudAdSdk plugin installation failed, errorCode is: " + errorCode;
                    AdDebugLog.error(errorMsg);
                    CloudLoadManager.getInstance().onFailed(errorMsg);

                    reportFailure(errorMsg, cb);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // False both before installation finishes and after a failure; getState tells those cases
    // apart.
    public static boolean isInitSuccess() {
        return state == InitState.INIT_SUCCESS;
    }

    /**
     * 停用广告位
     *
     * @param slot 广告位
     */
    public static void disableSlot(String slot) {
        setSlotEnabled(slot, false);
    }

    /**
     * 设置广告位状态
     *
     * @param enable true 启用   false 停用
     */
    public static void setSlotEnabled(String slot, boolean enable) {
        // Slot switching goes through LoginManager; disableSlot is this call with false.
        LoginManager.login(slot, enable);
    }

    public static void release() {
        // Delegates teardown to LoginManager.logout; the static fields here, including state, are
        // not reset.
        LoginManager.logout();
    }

    private static void reportSuccess(@Nullable InitializeCallBack cb) {
        if (cb != null) {
            cb.onSuccess();
        }
    }

    private static void reportFailure(String errorMsg, @Nullable InitializeCallBack cb) {
        if (cb != null) {
            cb.onFailed(errorMsg);
        }
    }

    private static void attachHostBridge(PluginClient pluginClient) {
        // No-op when init aborted before hostBridge was created.
        if (pluginClient != null && hostBridge != null) {
            pluginClient.putHostBridge(IBizHostBridge.KEY, hostBridge);
        }
    }

    /**
     * 总开关
     */
    @Deprecated
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    // Registers one receiver for two broadcasts: the displayed action from any sender, and the
    // dismiss action only from senders holding DOWNLOAD_PERMISSION; failures are printed and
    // swallowed.
    private static void registerExSplashReceivers(@NonNull Context context, boolean isEnableExSplash) {
        try {
            ExSplashBroadcastReceiver exSplashBroadcastReceiver = new ExSplashBroadcastReceiver();
            IntentFilter displayFilter = new IntentFilter(EXSPLASH_DISPLAYED_ACTION);
            context.registerReceiver(exSplashBroadcastReceiver, displayFilter);

            IntentFilter dismissFilter = new IntentFilter(EXSPLASH_AD_DISMISS_ACTION);
            // A null receiver only fetches the current sticky dismiss intent without registering
            // anything; removing it first keeps a stale dismiss from reaching the real receiver as
            // soon as it is registered below.
            Intent stickyIntent = context.registerReceiver(null, dismissFilter, DOWNLOAD_PERMISSION, null);
            if (stickyIntent != null) {
                String action = stickyIntent.getAction();
                if (action != null && action.equals(EXSPLASH_AD_DISMISS_ACTION)) {
                    context.removeStickyBroadcast(stickyIntent);
                }
            }
            context.registerReceiver(exSplashBroadcastReceiver, dismissFilter, DOWNLOAD_PERMISSION, null);

            ExSplashManager mHmsAdsManager = new ExSplashManager(context);
            // Applies the config's ExSplash switch; the receivers above are registered whether it
            // is true or false.
            mHmsAdsManager.setEnabled(isEnableExSplash);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // Must be called before initWithConfig, since installPlugin reads the flag once.
    public static void setUsePackageCacheFlag(Boolean usePackageCache) {
        CloudSdk.usePackageCache = usePackageCache;
    }
}
