/*
 * Implements the ad loading interface on the host side by forwarding each request to a
 * plugin-provided ILoadManager. Where that delegate is absent, a request either fails its listener
 * with error -20000 or falls back to a shell loader. getInstance resolves the delegate lazily
 * through the plugin client, so callers should go through it before loading. Interstitial, native
 * express and splash preload requests also need CloudSdk.isInitSuccess before they use the
 * delegate, and splash loading always goes through SplashLoader. The class also acts as a
 * CloudSdk.InitializeCallBack, relaying init success or failure to one registered callback.
 */
package plugin.bridge;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.protocol.core.CloudError;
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
import com.zalbevan.shell.LoginManager;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.direct.ShellInterstitialLoader;
import com.zalbevan.shell.sdk.direct.ShellNativeExpressLoader;
import com.zalbevan.shell.sdk.direct.SplashLoader;
import com.galdetix.host.library.PluginClient;
import log.AdDebugLog;

import java.util.List;

/**
 * @Description 请求广告的实现
 */
public class CloudLoadManager implements ILoadManager, CloudSdk.InitializeCallBack {
    /**
     * Eagerly created singleton that getInstance returns after it has tried to resolve the shared
     * delegate.
     */
    public static final CloudLoadManager instance = new CloudLoadManager();
    /**
     * Plugin delegate shared by every call. It stays null until loadBridge finds a plugin client,
     * and once set it is never cleared in this class.
     */
    public static ILoadManager loadManager;
    /**
     * The single receiver of relayed init results. A later setInitializeCallBack replaces the
     * earlier one, and null turns onSuccess and onFailed into no-ops.
     */
    public CloudSdk.InitializeCallBack initializeCallBack;

    /**
     * Resolves the delegate only while none is cached. If the plugin client is not yet available,
     * the lookup is repeated on the next getInstance call.
     */
    public static void loadBridge() {
        if (loadManager == null) {
            PluginClient client = LoginManager.getPluginClient();
            if (client != null) {
                loadManager = client.obtainPluginBridge(KEY, ILoadManager.class);
            }
        }
    }

    /**
     * Tries to resolve the delegate on every call before returning the singleton. Code that uses
     * the instance field directly skips this attempt and may still see a null delegate.
     */
    public static CloudLoadManager getInstance() {
        loadBridge();
        return instance;
    }

    public void setInitializeCallBack(CloudSdk.InitializeCallBack initializeCallBack) {
        this.initializeCallBack = initializeCallBack;
    }

    /**
     * Returns the raw delegate, which may be null, so callers must check it before use.
     */
    public ILoadManager getLoadManager() {
        return loadManager;
    }

    @Override
    public void loadBannerExpress(Activity activity, IBannerSetting setting, BannerAdListener listener) {
        // With no delegate, the request is logged and reported to the listener as error code
        // -20000 rather than dropped. A null listener gets only the log. The draw, full-screen,
        // interaction, native, native page, reward video and single-draw loads follow the same
        // pattern.
        if (loadManager != null) {
            loadManager.loadBannerExpress(activity, setting, listener);
        } else {
            AdDebugLog.error("Banner广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (listener != null) {
                listener.onError(
                        CloudError.obtain(
                                -20000,
                                "失败原因：SDK初始化失败"
                        )
                );
            }
        }
    }

    /**
     * Deprecated list form of draw loading; loadSingleDraw takes the same parameter type and
     * delivers a single ICloudDraw.
     */
    @Deprecated
    @Override
    public void loadDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> loadListener) {
        if (loadManager != null) {
            loadManager.loadDraw(drawParam, loadListener);
        } else {
            AdDebugLog.error("draw视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (loadListener != null) {
                loadListener.onError(
                        CloudError.obtain(
                                -20000,
                                "失败原因：SDK初始化失败"
                        )
                );
            }
        }
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam param, FullScreenVideoLoadListener listener) {
        if (loadManager != null) {
            loadManager.loadFullScreenVideo(param, listener);
        } else {
            AdDebugLog.error("全屏视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (listener != null) {
                listener.onError(
                        CloudError.obtain(
                                -20000,
                                "失败原因：SDK初始化失败"
                        )
                );
            }
        }
    }

    /**
     * In-app push loading has no listener, so without a delegate the request is ignored without a
     * log. loadNotification behaves the same way.
     */
    @Override
    public void loadInApp(final Activity activity, final IPushParam pushParam) {
        if (loadManager != null) {
            loadManager.loadInApp(activity, pushParam);
        }
    }

    @Override
    public void loadInteraction(IInteractionParam param, InteractionLoadListener listener) {
        if (loadManager != null) {
            loadManager.loadInteraction(param, listener);
        } else {
            AdDebugLog.error("互动式广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (listener != null) {
                listener.onError(
                        CloudError.obtain(
                                -20000,
                                "失败原因：SDK初始化失败"
                        )
                );
            }
        }
    }

    @Override
    public void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener) {
        // Needs both a delegate and successful SDK init. Otherwise the request is not failed with
        // -20000 but handed, with the caller's listener, to ShellInterstitialLoader.
        if (loadManager != null && CloudSdk.isInitSuccess()) {
            loadManager.loadInterstitial(param, listener);
        } else {
            (new ShellInterstitialLoader(param, listener)).loadAd();
        }
    }

    /**
     * Preload variant: the shell loader is built with a null load listener, and the preload
     * listener is passed to preload instead.
     */
    @Override
    public void loadInterstitialOnlyRequest(IInterstitialParam param, InterstitialPreloadListener listener) {
        if (loadManager != null && CloudSdk.isInitSuccess()) {
            loadManager.loadInterstitialOnlyRequest(param, listener);
        } else {
            (new ShellInterstitialLoader(param, null)).preload(listener);
        }
    }

    @Override
    public void loadNative(INativeParam param, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> loadListener) {
        if (loadManager != null) {
            loadManager.loadNative(param, loadListener);
        } else {
            AdDebugLog.error("信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (loadListener != null) {
                loadListener.onError(
                        CloudError.obtain(
                                -20000,
                                "失败原因：SDK初始化失败"
                        )
                );
            }
        }
    }

    @Override
    public void loadNativeExpress(Activity activity, INativeExpressSetting setting, NativeExpressListener listener) {
        // Same rule as interstitials: without a delegate or before init succeeds,
        // ShellNativeExpressLoader handles the request with the caller's activity, setting and
        // listener.
        if (loadManager != null && CloudSdk.isInitSuccess()) {
            loadManager.loadNativeExpress(activity, setting, listener);
        } else {
            (new ShellNativeExpressLoader(activity, setting, listener)).loadAd();
        }
    }

    @Override
    public void loadNativePage(INativePageParam param, NativePageLoadListener listener) {
        // A missing delegate fails the request with -20000 here, with no shell fallback, unlike
        // the interstitial and native express paths.
        if (loadManager != null) {
            loadManager.loadNativePage(param, listener);
        } else {
            AdDebugLog.error("原生信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (listener != null) {
                listener.onError(
                        CloudError.obtain(
                                -20000,
                                "失败原因：SDK初始化失败"
                        )
                );
            }
        }
    }

    @Override
    public void loadNotification(final Context context, final IPushParam pushParam) {
        if (loadManager != null) {
            loadManager.loadNotification(context, pushParam);
        }
    }

    @Override
    public void loadRewardVideo(IRewardVideoRequestParam param, RewardVideoLoadListener listener) {
        if (loadManager != null) {
            loadManager.loadRewardVideo(param, listener);
        } else {
            AdDebugLog.error("激励视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (listener != null) {
                listener.onError(
                        CloudError.obtain(
                                -20000,
                                "失败原因：SDK初始化失败"
                        )
                );
            }
        }
    }

    @Override
    public void loadSingleDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<ICloudDraw> loadListener) {
        if (loadManager != null) {
            loadManager.loadSingleDraw(drawParam, loadListener);
        } else {
            AdDebugLog.error("draw视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (loadListener != null) {
                loadListener.onError(
                        CloudError.obtain(
                                -20000,
                                "失败原因：SDK初始化失败"
                        )
                );
            }
        }
    }

    /**
     * Splash loads never use the delegate, whatever the init state; SplashLoader.loadOrShow takes
     * the request with the caller's listener.
     */
    @Override
    public void loadSplash(ISplashRequestParam param, SplashLoadListener listener) {
        (new SplashLoader(param, listener)).loadOrShow();
    }

    @Override
    public void loadSplashOnlyRequest(ISplashRequestParam param, SplashPreloadListener listener) {
        // Only the splash preload path can use the bridge, and only after init success. Otherwise
        // SplashLoader preloads with a null load listener.
        if (loadManager != null && CloudSdk.isInitSuccess()) {
            loadManager.loadSplashOnlyRequest(param, listener);
        } else {
            (new SplashLoader(param, null)).preload(listener);
        }
    }

    /**
     * Relays a CloudSdk init failure and its message to the registered callback, if there is one.
     */
    @Override
    public void onFailed(String errorMsg) {
        if (initializeCallBack != null) {
            initializeCallBack.onFailed(errorMsg);
        }
    }

    /**
     * Fragment lifecycle events are forwarded only when a delegate exists, with no fallback and no
     * log; onFragmentResume behaves the same way.
     */
    @Override
    public void onFragmentPause(Context context, String tag) {
        if (loadManager != null) {
            loadManager.onFragmentPause(context, tag);
        }
    }

    @Override
    public void onFragmentResume(Context context, String tag) {
        if (loadManager != null) {
            loadManager.onFragmentResume(context, tag);
        }
    }

    @Override
    public void onSuccess() {
        if (initializeCallBack != null) {
            initializeCallBack.onSuccess();
        }
    }

    /**
     * Registration is dropped when there is no delegate, and nothing is buffered. A listener
     * registered before the delegate resolves is not passed on once the delegate appears; the
     * splash and unregister methods act the same way.
     */
    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener listener) {
        if (loadManager != null) {
            loadManager.registerRewardVideoLoadListener(listener);
        }
    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener listener) {
        if (loadManager != null) {
            loadManager.registerSplashLoadListener(listener);
        }
    }

    /**
     * Forwards the per-slot slide flag unchanged when a delegate exists, and otherwise ignores it.
     */
    @Override
    public void setNativeAdSlideEnable(String slotId, boolean isOpen) {
        if (loadManager != null) {
            loadManager.setNativeAdSlideEnable(slotId, isOpen);
        }
    }

    /**
     * Deprecated; without a delegate it only logs, because there is no listener to notify.
     */
    @Deprecated
    @Override
    public void showInterstitial(String code) {
        if (loadManager != null) {
            loadManager.showInterstitial(code);
        } else {
            AdDebugLog.error("插屏广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
        }
    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener listener) {
        if (loadManager != null) {
            loadManager.unregisterRewardVideoLoadListener(listener);
        }
    }

    @Override
    public void unregisterSplashLoadListener(SplashLoadListener listener) {
        if (loadManager != null) {
            loadManager.unregisterSplashLoadListener(listener);
        }
    }
}
