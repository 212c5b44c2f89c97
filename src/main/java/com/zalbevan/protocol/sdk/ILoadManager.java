/*
 * Declares one entry point per ad format. Each takes a parameter object that names the slot by ad
 * sense id, with format-specific extras such as sizes, a container or an Activity, and reports
 * through a listener made for that format. Splash and interstitial each have a plain load and an
 * only-request variant, whose listener gets just the load result. The two push loads take no
 * listener. Rewarded video and splash listeners can also be registered apart from any load,
 * through register/unregister pairs.
 */
package com.zalbevan.protocol.sdk;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.draw.IDrawParam;
import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;
import com.zalbevan.protocol.sdk.push.IPushParam;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.IBannerSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;

import java.util.List;

/**
 * The ad requests the host makes, by ad slot (ad sense id). The ad plugin offers it under KEY.
 */
public interface ILoadManager {

    /**
     * The name the ad plugin offers this interface under, so the offering side and the looking-up
     * side must use the same string.
     */
    String KEY = "cloud_ad_load_manager";

    /**
     * The Activity comes apart from the setting, and the result is the banner View handed to
     * BannerAdListener.onLoaded.
     */
    void loadBannerExpress(Activity activity, IBannerSetting setting, BannerAdListener listener);

    void loadDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> loadListener);

    /**
     * Same request as loadDraw, but the core CloudLoadListener is typed for one ICloudDraw instead
     * of a list.
     */
    void loadSingleDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<ICloudDraw> loadListener);

    void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener listener);

    /**
     * The in-app load needs an Activity, while loadNotification below makes do with a Context;
     * neither reports back through a listener.
     */
    void loadInApp(Activity activity, IPushParam pushParam);

    void loadNotification(Context context, IPushParam pushParam);

    void loadInteraction(IInteractionParam param, InteractionLoadListener listener);

    void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener);

    /**
     * The only-request variant of loadInterstitial; its listener gets only onLoaded(isFromCache)
     * or onError.
     */
    void loadInterstitialOnlyRequest(IInterstitialParam param, InterstitialPreloadListener listener);

    void loadNative(INativeParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> loadListener);

    void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener listener);

    void loadNativePage(INativePageParam param, NativePageLoadListener listener);

    void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener);

    void loadSplash(ISplashRequestParam param, SplashLoadListener listener);

    void loadSplashOnlyRequest(ISplashRequestParam param, SplashPreloadListener listener);

    /**
     * The fragment pause and resume calls are matched by the tag string, so both calls for one
     * fragment should pass the same tag.
     */
    void onFragmentPause(Context context, String tag);

    void onFragmentResume(Context context, String tag);

    /**
     * A listener registered here stays until it is unregistered with the same instance.
     */
    void registerRewardVideoLoadListener(RewardVideoLoadListener listener);

    void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener);

    void registerSplashLoadListener(SplashLoadListener listener);

    void unregisterSplashLoadListener(SplashLoadListener listener);

    void setNativeAdSlideEnable(String slotId, boolean enable);

    /**
     * Keyed by slot id alone; it takes no parameter object and no listener.
     */
    void showInterstitial(String slotId);
}
