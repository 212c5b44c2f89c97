// Stand-in for the ad plugin's ad loader (ILoadManager, the bridge the ad shell's CloudLoadManager hands
// its requests to). Ad services are not rebuilt: rewarded video and draw ads answer with plain placeholder
// ads, or with "no fill" by the fill rule of standin.ads.AdStandIn (an empty ad sense id, or one containing
// "nofill"); a rewarded video loaded with load mode 0 shows at once over the request's activity: start, at
// the video's end the reward and completion, a skip when closed earlier, then the close, told to the
// request's listener and to every registered one. Splash, interstitial and native express requests go to
// the shell's own loaders, as they do without the plugin; the other kinds answer "no fill".
package com.galdetix.plugin.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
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
import com.zalbevan.shell.sdk.direct.ShellInterstitialLoader;
import com.zalbevan.shell.sdk.direct.ShellNativeExpressLoader;
import com.zalbevan.shell.sdk.direct.SplashLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ads.AdStandIn;

public class PluginLoadManager implements ILoadManager {

    public static final String NETWORK = "ad plugin";
    public static final int NO_FILL = -10000;

    private final List<RewardVideoLoadListener> rewardListeners = new CopyOnWriteArrayList<>();

    /** The fill rule's error for the slot, or null when the slot fills. */
    static CloudError noFill(String slotId) {
        if (AdStandIn.isEmptySlot(slotId)) {
            return CloudError.obtain(NO_FILL, "no ad sense id");
        }
        return AdStandIn.isNoFill(slotId) ? CloudError.obtain(NO_FILL, "no fill") : null;
    }

    static CloudError noFill() {
        return CloudError.obtain(NO_FILL, "no fill");
    }

    @Override
    public void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener) {
        List<RewardVideoLoadListener> all = new ArrayList<>();
        if (listener != null) {
            all.add(listener);
        }
        all.addAll(rewardListeners);
        AdStandIn.post(() -> {
            CloudError error = noFill(param.getAdSenseId());
            if (error != null) {
                for (RewardVideoLoadListener l : all) {
                    l.onError(error);
                }
                return;
            }
            RewardVideo video = new RewardVideo(param.getAdSenseId(), all);
            for (RewardVideoLoadListener l : all) {
                l.onSuccess(video);
            }
            if (param.getLoadMode() == 0) {
                video.showRewardVideo(param.getActivity());
            }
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
        AdStandIn.post(() -> {
            CloudError error = noFill(drawParam.getAdSenseId());
            if (loadListener == null) {
                return;
            }
            if (error != null) {
                loadListener.onError(error);
            } else {
                loadListener.onLoaded(new Draw(drawParam.getAdSenseId()));
            }
        });
    }

    @Override
    public void loadDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> loadListener) {
        loadSingleDraw(drawParam, new ICloudLoadManager.CloudLoadListener<ICloudDraw>() {
            @Override
            public void onLoaded(ICloudDraw ad) {
                if (loadListener != null) {
                    loadListener.onLoaded(Collections.singletonList(ad));
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                if (loadListener != null) {
                    loadListener.onError(cloudError);
                }
            }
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
        if (listener != null) {
            AdStandIn.post(() -> listener.onError(noFill()));
        }
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener listener) {
        if (listener != null) {
            AdStandIn.post(() -> listener.onError(noFill()));
        }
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

    /** The placeholder rewarded video: shown once, over a live activity. */
    static final class RewardVideo implements CloudRewardVideo {
        private final String slotId;
        private final List<RewardVideoLoadListener> listeners;
        private boolean shown;

        RewardVideo(String slotId, List<RewardVideoLoadListener> listeners) {
            this.slotId = slotId;
            this.listeners = listeners;
        }

        @Override
        public void setDownloadListener(CloudAppDownloadListener listener) {
        }

        @Override
        public int getInteractionType() {
            return -1;
        }

        @Override
        public int getSdkChannelId() {
            return 0;
        }

        @Override
        public void showRewardVideo(Activity activity) {
            if (shown) {
                return;
            }
            shown = AdStandIn.showFullScreen(activity, NETWORK, "reward video", slotId, Color.rgb(0x6A, 0x1B, 0x9A),
                    new AdStandIn.FullScreenEvents() {
                        @Override
                        public void onShow() {
                            for (RewardVideoLoadListener l : listeners) {
                                l.onVideoStart();
                            }
                        }

                        @Override
                        public void onClick() {
                            for (RewardVideoLoadListener l : listeners) {
                                l.onClick();
                            }
                        }

                        @Override
                        public void onComplete() {
                            for (RewardVideoLoadListener l : listeners) {
                                l.onReward();
                                l.onVideoCompleted();
                            }
                        }

                        @Override
                        public void onClose(boolean completed) {
                            for (RewardVideoLoadListener l : listeners) {
                                if (!completed) {
                                    l.onSkipVideo();
                                }
                                l.onClose();
                            }
                        }
                    });
            if (!shown) {
                for (RewardVideoLoadListener l : listeners) {
                    l.onVideoError(CloudError.obtain(NO_FILL, "no activity to show the ad over"));
                }
            }
        }
    }

    /** The placeholder draw ad: a plain view that renders at once and plays its placeholder video once shown. */
    static final class Draw implements ICloudDraw {
        private final String slotId;
        private CloudDrawInteractionListener interactionListener;
        private CloudVideoListener videoListener;
        private View view;

        Draw(String slotId) {
            this.slotId = slotId;
        }

        @Override
        public void setDrawInteractionListener(CloudDrawInteractionListener listener) {
            interactionListener = listener;
        }

        @Override
        public View getDrawView(Context context) {
            if (view == null && context != null) {
                View v = AdStandIn.placeholderView(context, NETWORK, "draw", slotId, Color.rgb(0x00, 0x69, 0x5C));
                v.setOnClickListener(clicked -> {
                    if (interactionListener != null) {
                        interactionListener.onClick(clicked);
                    }
                });
                AdStandIn.playInline(v, new AdStandIn.VideoEvents() {
                    @Override
                    public void onReady() {
                        if (interactionListener != null) {
                            interactionListener.onShow(v);
                        }
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (videoListener != null) {
                            videoListener.onVideoStart();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (videoListener != null) {
                            videoListener.onVideoCompleted();
                        }
                    }
                });
                view = v;
            }
            return view;
        }

        @Override
        public void render() {
            AdStandIn.post(() -> {
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess();
                }
            });
        }

        @Override
        public void destroy() {
            if (view != null) {
                AdStandIn.detach(view);
            }
        }

        @Override
        public String getECPMLevel() {
            return String.valueOf(AdStandIn.ecpm(slotId));
        }

        @Override
        public int getSdkChannelId() {
            return 0;
        }

        @Override
        public int getInteractionType() {
            return -1;
        }

        @Override
        public void setVideoListener(CloudVideoListener listener) {
            videoListener = listener;
        }

        @Override
        public void setDownloadListener(CloudAppDownloadListener listener) {
        }

        @Override
        public boolean isAvailable(long loadTimeMillis) {
            return true;
        }
    }
}
