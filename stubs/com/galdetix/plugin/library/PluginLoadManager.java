// Stand-in for the ad plugin's ad loader (ILoadManager, the bridge the ad shell's CloudLoadManager hands
// its requests to). Ad services are not rebuilt: the plugin hands each rewarded video, draw, full-screen
// video and banner request to the project's own network adapters, as the real plugin does. For the app's
// slot it takes the network (channel id) and that network's slot id from the ad slot settings
// (standin.ads.AdSlots, ad_slots.json), asks the host's factory (IBizHostBridge.getLoadManagerFactory(),
// lent to the plugin at its setup) for that network's load manager, once the network's SDK has started,
// loads through it and hands the result and the ad's events to the request's listener: a rewarded video
// loaded with load mode 0 and a full-screen video are shown at once over the request's activity, a banner
// is the view of the network's express ad once rendered. A slot the settings give no network answers "no
// fill". Splash, interstitial and native express requests go to the shell's own loaders, as they do
// without the plugin; the other kinds answer "no fill".
package com.galdetix.plugin.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudFullScreenVideo;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.sdk.ILoadManager;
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
import com.zalbevan.shell.SdkParam;
import com.zalbevan.shell.ThirdSdk;
import com.zalbevan.shell.sdk.direct.AdConfigManager;
import com.zalbevan.shell.sdk.direct.ShellInterstitialLoader;
import com.zalbevan.shell.sdk.direct.ShellLoadParam;
import com.zalbevan.shell.sdk.direct.ShellNativeExpressLoader;
import com.zalbevan.shell.sdk.direct.SplashLoader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import setting.BannerExpressSetting;
import standin.ads.AdSlots;
import standin.ads.AdStandIn;

public class PluginLoadManager implements ILoadManager {

    public static final int NO_FILL = -10000;
    /** The app slot of a banner request whose setting names none (the player's banner). */
    public static final String BANNER_SLOT = "banner";

    private final List<RewardVideoLoadListener> rewardListeners = new CopyOnWriteArrayList<>();

    static CloudError noFill() {
        return CloudError.obtain(NO_FILL, "no fill");
    }

    /** A load through the load manager of the network that the settings give an app slot. */
    interface NetworkLoad {
        void load(ICloudLoadManager network, ICloudLoadParam param);
    }

    /**
     * Loads the app's slot through its network: the host's factory makes the network's load manager, at
     * once when its SDK has started, else when the SDK tells it started; the load asks for the network's
     * slot id with the request's extra values. No network, no host bridge or an SDK that fails: no fill.
     */
    static void load(Context context, String appSlot, String ext, Consumer<CloudError> fail, NetworkLoad load) {
        AdSlots.Network network = AdSlots.get(appSlot);
        Object host = PluginBridgeProvider.getInstance().hostBridges.get(IBizHostBridge.KEY);
        if (network == null || context == null || !(host instanceof IBizHostBridge)) {
            AdStandIn.post(() -> fail.accept(noFill()));
            return;
        }
        ICloudLoadManagerFactory factory = ((IBizHostBridge) host).getLoadManagerFactory();
        ICloudLoadParam param = new ShellLoadParam.Builder().setContext(context).setSlotId(network.slotId)
                .setRequestCount(1).setTimeout(3000).setExpandParam(ext).build();
        AtomicBoolean loading = new AtomicBoolean();
        ICloudLoadManager manager = factory.createAdManager(network.channelId, sdkParam(context, network.channelId,
                new ISdkInitListener() {
                    @Override
                    public void onSuccess() {
                        AdStandIn.post(() -> {
                            ICloudLoadManager started = factory.createAdManager(network.channelId,
                                    sdkParam(context, network.channelId, null));
                            if (started != null && loading.compareAndSet(false, true)) {
                                load.load(started, param);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (loading.compareAndSet(false, true)) {
                            AdStandIn.post(() -> fail.accept(CloudError.obtain(NO_FILL, message)));
                        }
                    }
                }));
        if (manager != null && loading.compareAndSet(false, true)) {
            load.load(manager, param);
        }
    }

    /** The network SDK's start values: the app's credentials for the channel (the shell's ad config). */
    static ICloudSdkParam sdkParam(Context context, int channelId, ISdkInitListener listener) {
        AdConfigManager.AppCredentials app = AdConfigManager.getInstance().getAppCredentials(channelId);
        Context application = context.getApplicationContext();
        return new SdkParam.SdkParamBuilder().setContext(application).setAppName(ThirdSdk.getAppName(application))
                .setAppId(app == null ? "" : app.appId).setAppKey(app == null ? "" : app.appKey)
                .setAppSecret(app == null ? "" : app.appSecret).setChannelId(channelId).setInitListener(listener).build();
    }

    /** One listener that tells each of the listeners. */
    static RewardVideoLoadListener toAll(List<RewardVideoLoadListener> listeners) {
        return (RewardVideoLoadListener) Proxy.newProxyInstance(RewardVideoLoadListener.class.getClassLoader(),
                new Class<?>[]{RewardVideoLoadListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(listeners, args);
                    }
                    for (RewardVideoLoadListener l : listeners) {
                        method.invoke(l, args);
                    }
                    return null;
                });
    }

    @Override
    public void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener) {
        List<RewardVideoLoadListener> all = new ArrayList<>();
        if (listener != null) {
            all.add(listener);
        }
        all.addAll(rewardListeners);
        RewardVideoLoadListener told = toAll(all);
        load(param.getActivity(), param.getAdSenseId(), param.getExt(), told::onError, (network, loadParam) -> {
            network.loadRewardVideo(loadParam, new ICloudLoadManager.CloudRewardVideoListener() {
                @Override
                public void onLoaded(ICloudRewardVideo ad) {
                    ad.setRewardVideoInteractionListener(new RewardEvents(told));
                    told.onSuccess(ad);
                    if (param.getLoadMode() == 0) {
                        ad.showRewardVideo(param.getActivity());
                    }
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onError(CloudError error) {
                    told.onError(error);
                }
            });
        });
    }

    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener listener) {
        if (listener != null && !rewardListeners.contains(listener)) {
            rewardListeners.add(listener);
        }
    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener) {
        rewardListeners.remove(listener);
    }

    @Override
    public void loadSingleDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<ICloudDraw> loadListener) {
        loadDraw(drawParam, new ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>>() {
            @Override
            public void onLoaded(List<? extends ICloudDraw> ads) {
                loadListener.onLoaded(ads.get(0));
            }

            @Override
            public void onError(CloudError cloudError) {
                loadListener.onError(cloudError);
            }
        });
    }

    @Override
    public void loadDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> loadListener) {
        load(drawParam.getActivity(), drawParam.getAdSenseId(), drawParam.getExt(), loadListener::onError, (network, param) -> {
            network.loadDrawExpress(param, new ICloudLoadManager.CloudDrawLoadListener() {
                @Override
                public void onLoaded(List<ICloudDraw> ads) {
                    loadListener.onLoaded(ads);
                }

                @Override
                public void onError(CloudError cloudError) {
                    loadListener.onError(cloudError);
                }
            });
        });
    }

    @Override
    public void loadSplash(ISplashRequestParam param, SplashLoadListener listener) {
        new SplashLoader(param, listener).loadOrShow();
    }

    @Override
    public void loadSplashOnlyRequest(ISplashRequestParam param, SplashPreloadListener listener) {
        new SplashLoader(param, null).preload(listener);
    }

    @Override
    public void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener) {
        new ShellInterstitialLoader(param, listener).loadAd();
    }

    @Override
    public void loadInterstitialOnlyRequest(IInterstitialParam param, InterstitialPreloadListener listener) {
        new ShellInterstitialLoader(param, null).preload(listener);
    }

    @Override
    public void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener listener) {
        new ShellNativeExpressLoader(activity, setting, listener).loadAd();
    }

    @Override
    public void loadBannerExpress(Activity activity, IBannerSetting setting, BannerAdListener listener) {
        String slot = setting instanceof BannerExpressSetting ? ((BannerExpressSetting) setting).getAdSenseId() : BANNER_SLOT;
        load(activity, slot, null, listener::onError, (network, param) -> {
            network.loadNativeExpress(param, new ICloudLoadManager.CloudNativeExpressLoadListener() {
                @Override
                public void onLoaded(List<ICloudNativeExpress> ads) {
                    ICloudNativeExpress ad = ads.get(0);
                    ad.setNativeExpressInteractionListener(activity, new ICloudNativeExpress.CloudNativeExpressInteractionListener() {
                        @Override
                        public void onRenderFail() {
                            listener.onError(CloudError.obtain(NO_FILL, "render failed"));
                        }

                        @Override
                        public void onRenderSuccess() {
                            listener.onLoaded(ad.getNativeExpressView(activity));
                        }

                        @Override
                        public void onShow(View view) {
                        }

                        @Override
                        public void onClick(View view) {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                    ad.render();
                }

                @Override
                public void onError(CloudError cloudError) {
                    listener.onError(cloudError);
                }
            });
        });
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener listener) {
        load(param.getActivity(), param.getAdSenseId(), param.getExt(), listener::onError, (network, loadParam) -> {
            network.loadFullScreenVideo(loadParam, new ICloudLoadManager.CloudFullScreenVideoLoadListener() {
                @Override
                public void onLoaded(ICloudFullScreenVideo ad) {
                    listener.onLoaded();
                    ad.showFullScreenVideo(param.getActivity());
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onError(CloudError cloudError) {
                    listener.onError(cloudError);
                }
            });
        });
    }

    @Override
    public void loadInteraction(IInteractionParam param, InteractionLoadListener listener) {
        if (listener != null) {
            AdStandIn.post(() -> listener.onError(noFill()));
        }
    }

    @Override
    public void loadNative(INativeParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> loadListener) {
        if (loadListener != null) {
            AdStandIn.post(() -> loadListener.onError(noFill()));
        }
    }

    @Override
    public void loadNativePage(INativePageParam param, NativePageLoadListener listener) {
        if (listener != null) {
            AdStandIn.post(() -> listener.onError(noFill()));
        }
    }

    @Override
    public void loadInApp(Activity activity, IPushParam pushParam) {
    }

    @Override
    public void loadNotification(Context context, IPushParam pushParam) {
    }

    @Override
    public void onFragmentPause(Context context, String tag) {
    }

    @Override
    public void onFragmentResume(Context context, String tag) {
    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener listener) {
    }

    @Override
    public void unregisterSplashLoadListener(SplashLoadListener listener) {
    }

    @Override
    public void setNativeAdSlideEnable(String slotId, boolean enable) {
    }

    @Override
    public void showInterstitial(String slotId) {
    }

    /** A network's rewarded video events, told to the request's listeners (its start once). */
    static final class RewardEvents implements ICloudRewardVideo.CloudRewardVideoInteractionListener {
        private final RewardVideoLoadListener told;
        private boolean started;

        RewardEvents(RewardVideoLoadListener told) {
            this.told = told;
        }

        @Override
        public void onShow() {
            onVideoStart();
        }

        @Override
        public void onVideoStart() {
            if (!started) {
                started = true;
                told.onVideoStart();
            }
        }

        @Override
        public void onClick() {
            told.onClick();
        }

        @Override
        public void onReward() {
            told.onReward();
        }

        @Override
        public void onSkipVideo() {
            told.onSkipVideo();
        }

        @Override
        public void onVideoCompleted() {
            told.onVideoCompleted();
        }

        @Override
        public void onVideoError(CloudError error) {
            told.onVideoError(error);
        }

        @Override
        public void onClose() {
            told.onClose();
        }
    }
}
