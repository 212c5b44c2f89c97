/*
 * Wraps a cloud ad SDK behind static calls that check their inputs, log each step and forward SDK
 * events to the caller. initAdSdk validates the host's SettingCallback, picks third-party SDK ids
 * from the device brand and Android version, and starts SDK init. On success it sets the
 * initialized flag and then pushes location, landing-page and push-page settings through
 * SettingBridge. Each load method returns false on bad input, or wraps the caller's listener in a
 * logging forwarder, hands the request to the SDK and returns true at once. Interstitial loads
 * share static request-id state: generateRequestId issues ids, requestIds tracks preloaded ones,
 * and peekRequestId lets a later load reuse the oldest.
 */
package com.talrelin.ads;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvinex.core.utils.AppContextUtil;
import com.melvinex.core.utils.BrandUtil;
import com.melvinex.core.utils.CollectionUtil;
import com.melvinex.core.utils.Trace;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;
import com.zalbevan.protocol.sdk.wechat.IWeChatClient;
import com.zalbevan.shell.sdk.CloudInitConfig;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.zalbevan.shell.sdk.interaction.InteractionRequestParam;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.setting.ILocationSetting;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;

import app.stat.WlbLogger;

import app.common.ScreenUtils;

import config.ProjectConfig;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import plugin.bridge.SettingBridge;
import cloudad.NativePageRegistry;

import setting.LandingPageSetting;
import setting.NativeExpressSetting;
import setting.PushSetting;

public class CloudAdManager {
    /**
     * Tag passed to every Trace call in this class, so all log lines from this manager can be
     * filtered together.
     */
    public static final String logTag = "CloudAdManager";
    /**
     * Last id issued by generateRequestId; the default 0 means no id has been issued yet and
     * triggers the random seed on the next call.
     */
    public static int lastRequestId;

    /**
     * Values the host app supplies to initAdSdk: the channel id is read before init starts, while
     * the location and the push-page Activity class are read only inside the init success
     * callback.
     */
    public interface SettingCallback {
        /**
         * sdk 使用的渠道id
         *
         * @return 渠道id
         */
        String getAppChannelId();

        /**
         * 广告接口获取经纬度信息
         *
         * @return 经纬度信息
         */
        Pair<Double, Double> getLocation();

        /**
         * @return 需要跳转的落地页Activity
         */
        Class getGarbeRioPageActivity();
    }

    /**
     * Becomes true only through setInitialized, which the init success callback calls after it has
     * already notified the caller.
     */
    public static boolean initialized;
    /**
     * Ids of interstitials preloaded with requestOnly, oldest first, created lazily by
     * addRequestId; the copy-on-write list lets SDK callbacks add and remove entries while
     * peekRequestId reads.
     */
    public static CopyOnWriteArrayList<String> requestIds;

    public static void setInitialized(boolean initialized) {
        CloudAdManager.initialized = initialized;
    }

    /**
     * Raw Pair is passed to a Pair<Double, Double> parameter, so the caller must supply Double
     * latitude in first and Double longitude in second.
     */
    public static void initLocation(Pair location) {
        configLocationSetting(location);
    }

    public static void initLandingPage(Application application) {
        configLandingPage(application);
    }

    public static void initGarbeRioPage(Class cls) {
        configGarbeRioPage(cls);
    }

    /**
     * Called from the interstitial wrapper when a request-only preload succeeds, so the id becomes
     * available to later cached loads.
     */
    public static void trackRequestId(String request) {
        addRequestId(request);
    }

    /**
     * Called when an interstitial shows or fails, so a spent id is not reused by peekRequestId.
     */
    public static void releaseRequestId(String request) {
        removeRequestId(request);
    }

    /**
     * No duplicate check: adding the same id twice keeps two entries.
     */
    public static void addRequestId(String request) {
        if (requestIds == null) {
            requestIds = new CopyOnWriteArrayList<>();
        }
        requestIds.add(request);
    }

    public static void removeRequestId(String request) {
        if (requestIds != null) {
            // List.remove(Object) drops only the first matching entry and is a no-op when the id
            // is absent, so releasing an untracked id does no harm.
            requestIds.remove(request);
        }
    }

    /**
     * 配置落地页相关参数
     *
     * @param application Application
     */
    public static void configLandingPage(Application application) {
        Trace.info(logTag, "init configLandingPage");
        // Title bar height is given as 48 dp and converted to pixels for the application's screen
        // density before it reaches the landing-page setting.
        LandingPageSetting setting = new LandingPageSetting.Builder()
                .setTitleBackgroundColor("#FFFFFF")
                .setProgressColor("#3097fd")
                .setHighlightColor("#FF6A6A")
                .setTitleBarHeight(ScreenUtils.dpToPx(application, 48.0F))
                .build();
        SettingBridge.setLandingPageSetting(setting);
    }

    /**
     * 配置用户经纬度信息
     *
     * @param location 经纬度信息
     */
    public static void configLocationSetting(final Pair<Double, Double> location) {
        // A null location leaves whatever location setting was registered before unchanged.
        if (location == null) {
            Trace.error(logTag, "init configLocationSetting suspend，locationInfo is null");
            return;
        }
        Trace.info(logTag, "init configLocationSetting，latitude:" + location.first + "，longitude:" + location.second);
        // The anonymous setting captures the Pair, so each latitude or longitude read unboxes the
        // same stored Double values.
        SettingBridge.setLocationSetting(new ILocationSetting() {
            @Override
            public int getType() {
                return 0;
            }

            @Override
            public double getLatitude() {
                return location.first;
            }

            @Override
            public double getLongitude() {
                return location.second;
            }
        });
    }

    /**
     * 配置PushAd落地页
     *
     * @param cls Activity
     */
    public static void configGarbeRioPage(Class cls) {
        // A null class skips the push setting; otherwise only the class name string is stored, not
        // the Class object.
        if (cls == null) {
            Trace.error(logTag, "init configGarbeRioPage suspend，cls is null");
            return;
        }
        Trace.info(logTag, "init configGarbeRioPage，name:" + cls.getName());
        PushSetting setting = new PushSetting.Builder()
                .setActivityClassName(cls.getName())
                .build();
        SettingBridge.setPushSetting(setting);
    }

    /**
     * 注册获取微信信息的参数的注入
     *
     * @param iWeChatClient IWeChatClient
     */
    public static void registerWeChatClient(IWeChatClient iWeChatClient) {
        // A null client is ignored without logging, leaving any earlier client in place.
        if (iWeChatClient != null) {
            SettingBridge.setWeChatClient(iWeChatClient);
        }
    }

    // 首次随机生成五位数的id，之后依次递增
    public static String generateRequestId() {
        if (lastRequestId == 0) {
            // nextInt(90000) yields 0 to 89999, so adding 10000 gives 10000 to 99999; for example
            // a draw of 42 yields 10042, and the next call yields 10043.
            lastRequestId = new SecureRandom().nextInt(90000) + 10000;
        } else {
            // Later calls just increment, so after 99999 the id grows to six digits.
            lastRequestId++;
        }
        return String.valueOf(lastRequestId);
    }

    public static String peekRequestId() {
        // Returns the oldest tracked id without removing it, or null when the list was never
        // created or is empty.
        return requestIds != null && !requestIds.isEmpty() ? requestIds.get(0) : null;
    }

    /**
     * 获取直播的黑名单
     *
     * @return 直播的黑名单
     */
    public static Set<Class<? extends Activity>> getLiveBlackActivities() {
        return CloudSdkManager.getLiveBlackActivityList();
    }

    /**
     * 激励视频地址组合
     *
     * @param host  地址前缀
     * @param posId 广告位
     * @return 地址字符串
     */
    public static String buildRewardVideoUrl(String host, String posId) {
        // Both parts are required; an empty host or posId yields null instead of a partial URL.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(posId)) {
            return null;
        }
        return "exampleapp://" + host + ":8888/cloudAd?data={\"action\":\"rewardVideo\",\"adId\":\"" + posId + "\"}";
    }

    /**
     * 1、初始化sdk，获取用户位置信息
     *
     * @param application      Application
     * @param settingCallback  SettingCallback
     * @param initializeCallBack InitializeCallBack
     */
    public static void initAdSdk(final Application application, final SettingCallback settingCallback, final CloudSdk.InitializeCallBack initializeCallBack) {
        // Each of these early returns exits before the SDK is touched, and none of them calls
        // initializeCallBack, so the caller gets no failure signal on bad input.
        if (application == null) {
            Trace.error(logTag, "init suspend，application is null,");
            return;
        }
        if (settingCallback == null) {
            Trace.error(logTag, "init suspend，settingCallback is null,");
            return;
        }

        String appChannelId = settingCallback.getAppChannelId();
        if (TextUtils.isEmpty(appChannelId)) {
            Trace.error(logTag, "init suspend，appChannelId is empty");
            return;
        }

        // These global SDK flags are set before the third-party ids are registered and before
        // initWithConfig, so they are in place when init runs.
        CloudSdk.setUsePackageCacheFlag(Boolean.TRUE);
        CloudSdk.setEnabled(false);
        int[] ids;
        // On target-brand devices running API 24 to 27 (N, N_MR1, O, O_MR1) only id 10009 is
        // registered; every other device gets both 10009 and 10016.
        if (BrandUtil.isTargetBrand()
                && Arrays.asList(Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1, Build.VERSION_CODES.N, Build.VERSION_CODES.N_MR1)
                .contains(Build.VERSION.SDK_INT)) {
            ids = new int[]{10009};
        } else {
            ids = new int[]{10009, 10016};
        }
        CloudSdk.registerThirdSdkIds(application, false, ids);

        // Applied before init so the permission setting is already set when the SDK starts.
        MobadsPermissionSettings.setPermissionAppList(false);

        Trace.info(logTag, "init start");
        // The channel id is read from the callback a second time here; a callback that returns a
        // different value on each call would init with an id that was never validated.
        CloudInitConfig config = new CloudInitConfig.Builder()
                .setApplication(application)
                .setAppId(settingCallback.getAppChannelId())
                .setChannel(ProjectConfig.getInstance().getWlbProjectName())
                .setExtraConfig("6.8.0")
                .setCallback(new CloudSdk.InitializeCallBack() {
                    @Override
                    public void onFailed(String msg) {
                        Trace.error(logTag, "init failed,msg:" + msg);
                        if (initializeCallBack != null) {
                            initializeCallBack.onFailed(msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The caller's onSuccess runs before initialized is set and before the
                        // settings are pushed, so isInitialized still returns false inside the
                        // caller's callback.
                        Trace.info(logTag, "init success");
                        if (initializeCallBack != null) {
                            initializeCallBack.onSuccess();
                        }
                        setInitialized(true);
                        // Settings are applied only after a successful init; on failure none of
                        // location, landing page or push page is configured.
                        initLocation(settingCallback.getLocation());
                        initLandingPage(application);
                        initGarbeRioPage(settingCallback.getGarbeRioPageActivity());
                    }
                }).build();
        // The outcome is delivered through the wrapped callback above, not through this method's
        // return, which is void.
        CloudSdk.initWithConfig(config);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 2.1、大图模版展示
     *
     * @param param    InteractionRequestParam
     * @param listener InteractionLoadListener
     * @return boolean
     */
    public static boolean loadInteractionAd(InteractionRequestParam param, final InteractionLoadListener listener) {
        // A false return means the SDK was never called and the listener will receive no events.
        if (param == null) {
            Trace.error(logTag, "Interaction load suspend，param is null");
            return false;
        }

        if (listener == null) {
            Trace.error(logTag, "Interaction load suspend，listener is null");
            return false;
        }

        final String adSenseId = param.getAdSenseId();
        Trace.info(logTag, "Interaction(adSenseId:" + adSenseId + ",widthDp:" + param.getAcceptedViewWidth() + ",heightDp:" + param.getAcceptedViewHeight() + ") start load");
        // The counter key embeds the ad sense id, e.g. id 7 gives
        // "ad_weather_interaction_type_(7)"; show and error events report under the same key as
        // req_total.
        WlbLogger.reportInfo(String.format("ad_weather_interaction_type_(%s)", adSenseId), "req_total");
        CloudSdkManager.loadInteraction(param, new InteractionLoadListener() {
            @Override
            public void onLoaded() {
                Trace.info(logTag, "Interaction(adSenseId:" + adSenseId + ") onLoaded");
                listener.onLoaded();
            }

            @Override
            public void onShow() {
                Trace.info(logTag, "Interaction(adSenseId:" + adSenseId + ") onShow");
                WlbLogger.reportInfo(String.format("ad_weather_interaction_type_(%s)", adSenseId), "ad_result_show");
                listener.onShow();
            }

            @Override
            public void onClick() {
                Trace.info(logTag, "Interaction(adSenseId:" + adSenseId + ") onClick");
                listener.onClick();
            }

            @Override
            public void onError(CloudError cloudError) {
                // A null error still yields a log line, just without code and message, and the
                // null is passed on to the listener unchanged.
                String log = "Interaction(adSenseId:" + adSenseId + ") onError" + (cloudError == null ? "" : " code:" + cloudError.getCode() + " msg:" + cloudError.getMessage());
                Trace.error(logTag, log);
                WlbLogger.reportError(String.format("ad_weather_interaction_type_(%s)", adSenseId), "req_error：" + log);
                listener.onError(cloudError);
            }
        });
        return true;
    }

    /**
     * 插屏广告：校验参数，选取缓存或新生成的请求id，构建回调并加载（仅请求时只预加载）
     *
     * @param adSenseId   广告位id
     * @param requestOnly 是否仅请求
     * @param useCache    是否使用缓存的请求id
     * @param listener    InterstitialLoadListener
     * @return boolean
     */
    public static boolean loadInterstitialAd(String adSenseId, final boolean requestOnly, boolean useCache, final InterstitialLoadListener listener) {
        if (TextUtils.isEmpty(adSenseId)) {
            Trace.error(logTag, "Interstitial load suspend，adSenseId is empty");
            return false;
        }

        // The listener may be null only for request-only preloads; every forwarding call below
        // checks for null.
        if (!requestOnly && listener == null) {
            Trace.error(logTag, "Interstitial load suspend，listener is null");
            return false;
        }

        StringBuilder builder = new StringBuilder("(adSenseId:" + adSenseId + "，requestOnly:" + requestOnly);
        String id = peekRequestId();
        // With useCache and a tracked id, the oldest preloaded id is reused, e.g. tracked
        // ["10042"] gives the log "(adSenseId:X，requestOnly:false，cache requestId:10042)";
        // otherwise a fresh id is generated and marked new.
        if (useCache && !TextUtils.isEmpty(id)) {
            builder.append("，cache");
        } else {
            id = generateRequestId();
            builder.append("，new");
        }
        final String log = builder.append(" requestId:" + id + ")").toString();
        // Final copy so the anonymous listener can capture the chosen id.
        final String requestId = id;
        final InterstitialLoadListener wrapped = new InterstitialLoadListener() {
            @Override
            public void onLoaded(boolean isDownload) {
                Trace.info(logTag, "Interstitial" + log + " onLoaded，isDownload:" + isDownload);
                // Only a successful request-only load tracks the id; a normal load's id is never
                // added to the list.
                if (requestOnly) {
                    trackRequestId(requestId);
                }
                if (listener != null) {
                    listener.onLoaded(isDownload);
                }
            }

            @Override
            public void onClick() {
                Trace.info(logTag, "Interstitial" + log + " onClick");
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onClose() {
                Trace.info(logTag, "Interstitial" + log + " onClose");
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                if (cloudError == null) {
                    Trace.error(logTag, "Interstitial" + log + " onError");
                } else {
                    Trace.error(logTag, "Interstitial" + log + " onError code:" + cloudError.getCode() + " msg:" + cloudError.getMessage());
                }
                // An error releases the id, so a failed preload or a failed cached load is not
                // offered again by peekRequestId.
                releaseRequestId(requestId);
                if (listener != null) {
                    listener.onError(cloudError);
                }
            }

            @Override
            public void onShow() {
                Trace.info(logTag, "Interstitial" + log + " onShow");
                // Showing consumes the id: the cached entry picked by peekRequestId is removed
                // here instead of when it was peeked.
                releaseRequestId(requestId);
                if (listener != null) {
                    listener.onShow();
                }
            }
        };
        InterstitialRequestParam param = new InterstitialRequestParam.InterstitialRequestParamBuilder().setAdSenseId(adSenseId).build();
        if (requestOnly) {
            // The preload listener reports only load and error; its isFromCache flag is passed on
            // through the wrapper's isDownload parameter.
            CloudSdkManager.loadInterstitialOnlyRequest(param, new InterstitialPreloadListener() {
                @Override
                public void onLoaded(boolean isFromCache) {
                    wrapped.onLoaded(isFromCache);
                }

                @Override
                public void onError(CloudError cloudError) {
                    wrapped.onError(cloudError);
                }
            });
        } else {
            CloudSdkManager.loadInterstitial(param, wrapped);
        }
        return true;
    }

    /**
     * 2.2、原生模版展示
     *
     * @param activity Activity
     * @param setting  NativeExpressSetting
     * @param listener NativeExpressListener
     * @return boolean
     */
    public static boolean loadNativeExpressAd(final Activity activity, NativeExpressSetting setting, final NativeExpressListener listener, final String pageKey) {
        // The Activity must still be alive, since it is handed to the SDK to build the express
        // view.
        if (!AppContextUtil.isActivityAlive(activity)) {
            Trace.error(logTag, "NativeExpress load suspend，checkActivity failed");
            return false;
        }

        if (setting == null) {
            Trace.error(logTag, "NativeExpress load suspend，setting is null");
            return false;
        }

        if (listener == null) {
            Trace.error(logTag, "NativeExpress load suspend，listener is null");
            return false;
        }

        final String adSenseId = setting.getAdSenseId();
        Trace.info(logTag, "NativeExpress(adSenseId:" + adSenseId + ",widthDp:" + setting.getExpressViewAcceptedWidth() + ",heightDp:" + setting.getExpressViewAcceptedHeight() + ") start load");
        // Unlike the interaction ad, these events are only logged and forwarded, with no counters
        // reported.
        CloudSdkManager.loadNativeExpress(activity, setting, new NativeExpressListener() {
            @Override
            public void onLoaded(View adView) {
                Trace.info(logTag, "NativeExpress(adSenseId:" + adSenseId + ") onLoaded");
                listener.onLoaded(adView);
            }

            @Override
            public void onShow() {
                Trace.info(logTag, "NativeExpress(adSenseId:" + adSenseId + ") onShow");
                listener.onShow();
            }

            @Override
            public void onClick(boolean isDownload) {
                Trace.info(logTag, "NativeExpress(adSenseId:" + adSenseId + ") onClick,isDownload:" + isDownload);
                listener.onClick(isDownload);
            }

            @Override
            public void onClose() {
                Trace.info(logTag, "NativeExpress(adSenseId:" + adSenseId + ") onClose");
                listener.onClose();
            }

            @Override
            public void onError(CloudError cloudError) {
                String log = "NativeExpress(adSenseId:" + adSenseId + ") onError" + (cloudError == null ? "" : " code:" + cloudError.getCode() + " msg:" + cloudError.getMessage());
                Trace.error(logTag, log);
                listener.onError(cloudError);
            }
        });
        return true;
    }

    /**
     * 2.3 自渲染展示
     */
    public static boolean loadSelfRenderAd(final NativeRequestParam param, final NativeLoadListener loadListener) {
        // A null param and an empty ad sense id are both rejected with the same log message.
        if (param == null || TextUtils.isEmpty(param.getAdSenseId())) {
            Trace.error(logTag, "SelfRenderAd load suspend，param is null");
            return false;
        }
        if (loadListener == null) {
            Trace.error(logTag, "SelfRenderAd load suspend，loadListener is null");
            return false;
        } else {
            Trace.info(logTag, "SelfRenderAd load star(adSenseId:" + param.getAdSenseId() + ")");
            CloudSdkManager.loadNative(param, new NativeLoadListener() {
                @Override
                public void onLoaded(List<? extends ICloudNative> cloudNativeAds) {
                    Trace.info(logTag, "SelfRenderAd load success(adSenseId:" + param.getAdSenseId() + ")，cloudNativeAds size:" + (cloudNativeAds == null ? 0 : cloudNativeAds.size()));
                    loadListener.onLoaded(cloudNativeAds);
                }

                @Override
                public void onError(CloudError error) {
                    // The caller's listener is notified before the error is logged, so an
                    // exception thrown by the listener skips the log line.
                    loadListener.onError(error);
                    if (error == null) {
                        Trace.error(logTag, "SelfRenderAd load error(adSenseId:" + param.getAdSenseId() + ")");
                    } else {
                        Trace.error(logTag, "SelfRenderAd load error(adSenseId:" + param.getAdSenseId() + ")，code:" + error.getCode() + "，message:" + error.getMessage());
                    }
                }
            });
            return true;
        }
    }

    /**
     * 3.1、开屏广告加载接口
     *
     * @param requestParam        SplashRequestParam
     * @param isHotSplashAd       boolean (true:热启  false:冷启)
     * @param splashLoadExpandListener SplashLoadExpandListener
     * @return boolean
     */
    public static boolean loadSplashAd(SplashRequestParam requestParam, boolean isHotSplashAd, final SplashLoadExpandListener splashLoadExpandListener) {
        // Both the param and the listener are required here, unlike preloadSplashAd, where the
        // listener is optional.
        if (requestParam == null) {
            Trace.error(logTag, "Splash load suspend，param is null");
            return false;
        }

        if (splashLoadExpandListener == null) {
            Trace.error(logTag, "Splash load suspend，listener is null");
            return false;
        }

        // Container size in pixels is read only for the start log; the param itself goes to the
        // SDK unchanged.
        int widthPx = requestParam.getContainerWidth();
        int heightPx = requestParam.getContainerHeight();
        Trace.info(logTag, "Splash(adSenseId:" + requestParam.getAdSenseId() + ",widthPx:" + widthPx + ",heightPx:" + heightPx + ",isHotSplashAd:" + isHotSplashAd + ") start load");
        CloudSdkManager.loadSplash(requestParam, new SplashLoadExpandListener() {

            @Override
            public void onLoad(ISplash ad) {
                Trace.info(logTag, "Splash onLoad");
                splashLoadExpandListener.onLoad(ad);
            }

            @Override
            public void onPresent() {
                Trace.info(logTag, "Splash onPresent");
                splashLoadExpandListener.onPresent();
            }

            @Override
            public void onError(CloudError cloudError) {
                if (cloudError == null) {
                    Trace.error(logTag, "Splash onError");
                } else {
                    Trace.error(logTag, "Splash onError code:" + cloudError.getCode() + " msg:" + cloudError.getMessage());
                }
                splashLoadExpandListener.onError(cloudError);
            }

            @Override
            public void onClick() {
                Trace.info(logTag, "Splash onClick");
                splashLoadExpandListener.onClick();
            }

            @Override
            public void onShow() {
                Trace.info(logTag, "Splash onShow");
                splashLoadExpandListener.onShow();
            }

            @Override
            public void onClose() {
                Trace.info(logTag, "Splash onClose");
                splashLoadExpandListener.onClose();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Trace.info(logTag, "Splash onTick " + millisUntilFinished);
                splashLoadExpandListener.onTick(millisUntilFinished);
            }

            @Override
            public void onCustomSkipButton(boolean isSupportTickFunc) {
                Trace.info(logTag, "Splash onCustomSkipButton：" + isSupportTickFunc);
                splashLoadExpandListener.onCustomSkipButton(isSupportTickFunc);
            }

            @Override
            public void onDoubleSplash(boolean isDoubleSplash) {
                Trace.info(logTag, "Splash onDoubleSplash,isDoubleSplash:" + isDoubleSplash);
                splashLoadExpandListener.onDoubleSplash(isDoubleSplash);
            }
        });
        return true;
    }

    /**
     * 授权相关
     *
     * @param permissions List<String>
     * @param allGranted  boolean
     */
    public static void setPermissions(List<String> permissions, boolean allGranted) {
        // Returns without changing any setting when CollectionUtil.allNotEmpty rejects the list.
        if (!CollectionUtil.allNotEmpty(permissions)) {
            return;
        }

        // Each recognised permission sets its own flag to the single allGranted value;
        // unrecognised entries are ignored, and duplicates just set the same flag again.
        for (String permission : permissions) {
            if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                MobadsPermissionSettings.setPermissionStorage(allGranted);
            }
            if (TextUtils.equals(permission, Manifest.permission.READ_PHONE_STATE)) {
                MobadsPermissionSettings.setPermissionReadDeviceID(allGranted);
            }
            if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                MobadsPermissionSettings.setPermissionLocation(allGranted);
            }
        }
    }

    /**
     * 4.1、开屏广告加载接口(仅拉取广告，不展示)
     */
    public static boolean preloadSplashAd(SplashRequestParam requestParam, final SplashPreloadListener splashPreLoadListener) {
        // Only the param is required; with a null listener the splash is still requested and
        // results are only logged.
        if (requestParam == null) {
            Trace.error(logTag, "Splash preload suspend，param is null");
            return false;
        }
        int widthPx = requestParam.getContainerWidth();
        int heightPx = requestParam.getContainerHeight();
        Trace.info(logTag, "Splash(adSenseId:" + requestParam.getAdSenseId() + ",widthPx:" + widthPx + ",heightPx:" + heightPx + ") start preload");
        CloudSdkManager.loadSplashOnlyRequest(requestParam, new SplashPreloadListener() {

            @Override
            public void onLoaded(ISplash ad) {
                Trace.info(logTag, "Splash preload success");
                if (splashPreLoadListener != null) {
                    splashPreLoadListener.onLoaded(ad);
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                if (cloudError == null) {
                    Trace.error(logTag, "Splash preload onError");
                } else {
                    Trace.error(logTag, "Splash preload onError code:" + cloudError.getCode() + " msg:" + cloudError.getMessage());
                }
                if (splashPreLoadListener != null) {
                    splashPreLoadListener.onError(cloudError);
                }
            }
        });
        return true;
    }

    /**
     * 5.1、注册激励视频监听
     *
     * @param listener RewardVideoLoadListener
     * @return boolean
     */
    public static boolean registerRewardVideoListener(RewardVideoLoadListener listener) {
        if (listener == null) {
            Trace.error(logTag, "register reward video listener suspend，listener is null");
            return false;
        }
        Trace.info(logTag, "register reward video listener，" + listener);
        // The listener is kept in NativePageRegistry until unregisterRewardVideoListener removes
        // it.
        NativePageRegistry.addRewardVideoListener(listener);
        return true;
    }

    public static boolean unregisterRewardVideoListener(RewardVideoLoadListener listener) {
        if (listener == null) {
            Trace.error(logTag, "unregister reward video listener，listener is null");
            return false;
        }
        Trace.info(logTag, "unregister reward video listener," + listener);
        // Should be given the same listener instance that was registered.
        NativePageRegistry.removeRewardVideoListener(listener);
        return true;
    }

    /**
     * 6.1、自渲染广告注册交互视图
     */
    public static boolean registerSelfRenderView(ICloudNative data, ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams layoutParams, List<View> nonClickViews, List<View> creativeViews, Map<String, Object> extraInfoMap, final ICloudNative.CloudNativeInteractionListener listener) {
        // Only data, container and listener are checked; click views, layout params, non-click
        // views, creative views and the extra map go to the SDK as given, null or not.
        if (data == null) {
            Trace.error(logTag, "SelfRenderAd register suspend，data is null");
            return false;
        }
        if (adContainer == null) {
            Trace.error(logTag, "SelfRenderAd register suspend，adContainer is null");
            return false;
        }
        if (listener == null) {
            Trace.error(logTag, "SelfRenderAd register suspend，listener is null");
            return false;
        }
        // The SDK receives a logging wrapper, so the caller's listener is reached only through
        // these three forwarding methods.
        data.registerViewForInteraction(adContainer, clickViews, layoutParams, new ICloudNative.CloudNativeInteractionListener() {
            @Override
            public void onClick(View view) {
                Trace.info(logTag, "SelfRenderAd onClick");
                listener.onClick(view);
            }

            @Override
            public void onShow(View view) {
                Trace.info(logTag, "SelfRenderAd onShow");
                listener.onShow(view);
            }

            @Override
            public void onShowFailed(int code, String msg) {
                Trace.error(logTag, "SelfRenderAd onShowFailed，code：" + code + ",message：" + msg);
                listener.onShowFailed(code, msg);
            }
        }, nonClickViews, creativeViews, extraInfoMap);
        return true;
    }

}
