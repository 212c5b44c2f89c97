/*
 * Public ad-loading facade: every load, lifecycle and slot method forwards to the CloudLoadManager
 * singleton, except the two view helpers that call SdkUtil. It also builds three cached activity
 * collections on first request: landing activity names, a blacklist of activity classes and an
 * initially empty whitelist. The single-draw loadDraw overload adapts the manager's ICloudDraw
 * result into a CloudDraw before handing it to the caller's listener.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cloud.CloudDraw;
import setting.BannerExpressSetting;
import setting.NativeExpressSetting;

import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;
import com.zalbevan.shell.activity.CloudDeepLinkActivity;
import com.zalbevan.shell.activity.holder.CloudLPActivity;
import com.zalbevan.shell.activity.holder.CloudRewardVideoPlayActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleInstanceActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskAffinityActivity;
import com.zalbevan.shell.sdk.draw.DrawLoadListener;
import com.zalbevan.shell.sdk.draw.DrawRequestParam;
import com.zalbevan.shell.sdk.draw.DrawVideoLoadListener;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativePageRequestParam;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.zalbevan.shell.sdk.fullscreen.FullScreenRequestParam;
import com.zalbevan.shell.sdk.interaction.InteractionRequestParam;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.push.PushRequestParam;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import log.AdDebugLog;

import plugin.bridge.CloudAdManagerFactory;
import plugin.bridge.CloudLoadManager;

/**
 * CloudSdk 提供的广告接口
 */
@SuppressWarnings({
        "deprecation",
        "unused",
        "WeakerAccess"
})
public final class CloudSdkManager {

    // Lazily created by getADLandingActivityList and then reused; the returned list is this shared
    // instance, so callers that modify it change what later callers see.
    private static List<String> sLandingList;

    /**
     * 广告落地页 Activity 列表，内容为 Class.getName()
     */
    public static List<String> getADLandingActivityList() {
        // Built once: landing classes the factory reports after the first call are not picked up.
        if (null == sLandingList) {
            sLandingList = new ArrayList<String>();
            sLandingList.add(CloudTranslucentFragmentActivity.class.getName());
            sLandingList.add(CloudLPActivity.class.getName());
            sLandingList.add(CloudRewardVideoPlayActivity.class.getName());
            // Third-party entries are added as plain strings, so unlike the blacklist no class
            // needs to be present on the classpath.
            sLandingList.add("com.baidu.mobads.sdk.api.AppActivity");
            sLandingList.add("com.qq.e.ads.ADActivity");
            sLandingList.add("com.qq.e.ads.PortraitADActivity");
            sLandingList.add("com.qq.e.ads.LandscapeADActivity");
            sLandingList.add("com.qq.e.ads.RewardvideoPortraitADActivity");
            sLandingList.add("com.qq.e.ads.RewardvideoLandscapeADActivity");
            sLandingList.add("com.qq.e.ads.DialogActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.AdWebViewActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.KsRewardVideoActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.KSRewardLandScapeVideoActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.FeedDownloadActivity");
            sLandingList.add("com.wind.sdk.base.common.AdActivity");
            // Null classes from the factory are skipped here.
            for (Class<? extends Activity> cls : CloudAdManagerFactory.getLandingActivityClasses()) {
                if (cls != null) {
                    sLandingList.add(cls.getName());
                }
            }
        }
        return sLandingList;
    }

    // Class-based counterpart of sLandingList, built lazily by getLiveBlackActivityList; as a set,
    // duplicates collapse.
    private static Set<Class<? extends Activity>> sLiveBlackList;

    // Silently skips null sets, empty names and classes that fail to load, so activities of ad
    // SDKs not bundled in the app are simply left out.
    private static void addThirdSdkActivity(Set<Class<? extends Activity>> list, String activityName) {
        if (list != null && !TextUtils.isEmpty(activityName)) {
            try {
                // Class.forName loads and initialises the class; a ClassNotFoundException for an
                // unbundled SDK lands in the catch below.
                Class<?> activityCls = Class.forName(activityName);
                list.add((Class<? extends Activity>) activityCls);
                AdDebugLog.debug("addThirdSdkActivity:" + activityName);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    // Built once on first call and cached like the landing list; it also covers the deep-link and
    // single-instance or single-task translucent holder activities that the landing list lacks.
    public static Set<Class<? extends Activity>> getLiveBlackActivityList() {
        if (null == sLiveBlackList) {
            sLiveBlackList = new HashSet<Class<? extends Activity>>();
            sLiveBlackList.add(CloudDeepLinkActivity.class);
            sLiveBlackList.add(CloudTranslucentFragmentActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleInstanceActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleTaskActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleTaskAffinityActivity.class);
            sLiveBlackList.add(CloudLPActivity.class);
            sLiveBlackList.add(CloudRewardVideoPlayActivity.class);

            // Looked up reflectively by name, so a missing SDK only drops its entry instead of
            // throwing.
            addThirdSdkActivity(sLiveBlackList, "com.baidu.mobads.sdk.api.AppActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.ADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.PortraitADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.LandscapeADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.RewardvideoPortraitADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.RewardvideoLandscapeADActivity");
            addThirdSdkActivity(sLiveBlackList, "com.qq.e.ads.DialogActivity");
            addThirdSdkActivity(sLiveBlackList, "com.kwad.sdk.api.proxy.app.AdWebViewActivity");
            addThirdSdkActivity(sLiveBlackList, "com.kwad.sdk.api.proxy.app.KsRewardVideoActivity");
            addThirdSdkActivity(sLiveBlackList, "com.kwad.sdk.api.proxy.app.KSRewardLandScapeVideoActivity");
            addThirdSdkActivity(sLiveBlackList, "com.kwad.sdk.api.proxy.app.FeedDownloadActivity");
            addThirdSdkActivity(sLiveBlackList, "com.wind.sdk.base.common.AdActivity");

            // Adds the factory's landing classes as a whole, with the HashSet dropping any already
            // present.
            sLiveBlackList.addAll(CloudAdManagerFactory.getLandingActivityClasses());
        }
        return sLiveBlackList;
    }

    private static List<String> sWhiteList;

    // Starts empty and nothing in this class fills it; its content is whatever callers add to the
    // returned shared list.
    public static List<String> getWhiteActivityList() {
        if (null == sWhiteList) {
            sWhiteList = new ArrayList<String>();
        }
        return sWhiteList;
    }

    /**
     * 加载模板横幅广告
     */
    public static void loadBannerExpress(final Activity activity, final BannerExpressSetting bannerSetting, final BannerAdListener listener) {
        // Passes activity, setting and listener unchanged to CloudLoadManager; the loaders below
        // follow the same pattern with no checks of their own.
        CloudLoadManager.getInstance().loadBannerExpress(activity, bannerSetting, listener);
    }

    /**
     * 加载 Draw 广告
     */
    @Deprecated
    public static void loadDraw(final DrawRequestParam drawRequestParam, final DrawLoadListener loadListener) {
        // Deprecated draw loader; the other loadDraw overload takes a DrawVideoLoadListener and
        // loads a single draw, and because the two differ only by listener type, a bare null
        // listener argument would be ambiguous at compile time.
        CloudLoadManager.getInstance().loadDraw(drawRequestParam, loadListener);
    }

    /**
     * 加载全屏视频广告
     */
    public static void loadFullScreenVideo(final FullScreenRequestParam requestParam, final FullScreenVideoLoadListener loadListener) {
        CloudLoadManager.getInstance().loadFullScreenVideo(requestParam, loadListener);
    }

    /**
     * 应用内推送
     */
    public static void loadInApp(Activity activity, final PushRequestParam requestParam) {
        // In-app push needs an Activity, whereas loadNotification accepts any Context.
        CloudLoadManager.getInstance().loadInApp(activity, requestParam);
    }

    /**
     * 加载 Interaction 广告
     */
    public static void loadInteraction(final InteractionRequestParam interactionRequestParam, final InteractionLoadListener loadListener) {
        CloudLoadManager.getInstance().loadInteraction(interactionRequestParam, loadListener);
    }

    /**
     * 加载插屏广告
     */
    public static void loadInterstitial(final InterstitialRequestParam interstitialRequestParam, final InterstitialLoadListener loadListener) {
        CloudLoadManager.getInstance().loadInterstitial(interstitialRequestParam, loadListener);
    }

    /**
     * 加载插屏广告(只请求)
     */
    public static void loadInterstitialOnlyRequest(final IInterstitialParam requestParamHolder, final InterstitialPreloadListener loadListener) {
        // Request-only variant: takes an IInterstitialParam and a preload listener instead of the
        // full request param and load listener.
        CloudLoadManager.getInstance().loadInterstitialOnlyRequest(requestParamHolder, loadListener);
    }

    /**
     * 加载信息流广告
     */
    public static void loadNative(final NativeRequestParam nativeRequestParam, final NativeLoadListener loadListener) {
        // Uses the shell-side NativeLoadListener, while loadNativePage and loadNativeExpress take
        // protocol-side listeners.
        CloudLoadManager.getInstance().loadNative(nativeRequestParam, loadListener);
    }

    /**
     * 加载模板信息流广告
     */
    public static void loadNativeExpress(final Activity activity, final NativeExpressSetting nativeSetting, final NativeExpressListener listener) {
        CloudLoadManager.getInstance().loadNativeExpress(activity, nativeSetting, listener);
    }

    /**
     * 加载信息流页面广告
     */
    public static void loadNativePage(final NativePageRequestParam requestParam, final NativePageLoadListener loadListener) {
        CloudLoadManager.getInstance().loadNativePage(requestParam, loadListener);
    }

    /**
     * 加载推送消息广告
     */
    public static void loadNotification(Context context, final PushRequestParam requestParam) {
        CloudLoadManager.getInstance().loadNotification(context, requestParam);
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideo(final RewardVideoRequestParam rewardVideoRequestParam, final RewardVideoLoadListener loadListener) {
        CloudLoadManager.getInstance().loadRewardVideo(rewardVideoRequestParam, loadListener);
    }

    /**
     * 加载开屏广告
     */
    public static void loadSplash(final SplashRequestParam splashRequestParam, final SplashLoadListener loadListener) {
        CloudLoadManager.getInstance().loadSplash(splashRequestParam, loadListener);
    }

    /**
     * 加载开屏广告(只请求)
     */
    public static void loadSplashOnlyRequest(final SplashRequestParam splashRequestParam, final SplashPreloadListener loadListener) {
        // Request-only counterpart of loadSplash, sharing the SplashRequestParam type but
        // reporting through a preload listener.
        CloudLoadManager.getInstance().loadSplashOnlyRequest(splashRequestParam, loadListener);
    }

    /**
     * 在 fragment 的 Pause 处调用
     */
    public static void onFragmentPause(Context context, String slotId) {
        // Hands the manager the context and slot id of a pausing fragment; onFragmentResume sends
        // the matching resume for the same slot.
        CloudLoadManager.getInstance().onFragmentPause(context, slotId);
    }

    /**
     * 在 fragment 的 Resume 处调用
     */
    public static void onFragmentResume(Context context, String slotId) {
        CloudLoadManager.getInstance().onFragmentResume(context, slotId);
    }

    /**
     * 设置信息流广告是否可以滑动
     */
    public static void setNativeAdSlideEnable(String slotId, boolean isEnable) {
        // Forwards the per-slot-id slide flag to the manager; nothing is stored here.
        CloudLoadManager.getInstance().setNativeAdSlideEnable(slotId, isEnable);
    }

    /**
     * 展示插屏广告
     *
     * @param slotId 广告位
     */
    @Deprecated
    public static void showInterstitial(String slotId) {
        CloudLoadManager.getInstance().showInterstitial(slotId);
    }

    /**
     * 生成第三方广告布局
     */
    public static ViewGroup createThirdCustomView(Context context, String slotId) {
        // The SdkUtil result is cast to ViewGroup, so any other view type would throw
        // ClassCastException here.
        return (ViewGroup) SdkUtil.createThirdCustomView(context, slotId);
    }

    /**
     * 生成腾讯广告布局
     */
    public static ViewGroup createGdtContainer(Context context) {
        // Returned as-is from SdkUtil with no cast, and unlike createThirdCustomView it takes no
        // slot id.
        return SdkUtil.createGdtContainer(context);
    }

    /**
     * 加载 Draw 视频广告
     */
    public static void loadDraw(DrawRequestParam drawRequestParam, final DrawVideoLoadListener loadListener) {
        // Adapts the manager's generic CloudLoadListener: errors pass through as-is and loaded
        // ICloudDraw instances are wrapped in CloudDraw.
        CloudLoadManager.getInstance().loadSingleDraw(drawRequestParam, new ICloudLoadManager.CloudLoadListener<ICloudDraw>() {
            @Override
            public void onError(CloudError error) {
                // A null listener is allowed; the load still runs and its result is discarded.
                if (loadListener != null) {
                    loadListener.onError(error);
                }
            }

            @Override
            public void onLoaded(ICloudDraw draw) {
                if (loadListener != null) {
                    // Each loaded draw gets a fresh CloudDraw wrapper around the ICloudDraw from
                    // the manager.
                    loadListener.onLoaded(new CloudDraw(draw));
                }
            }
        });
    }

}
