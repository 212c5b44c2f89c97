/*
 * Loads one interstitial or full-screen video ad for a placement, either immediately for display
 * (loadAd) or ahead of time (preload), and reports request, impression and click events for it.
 * Both paths run through fetchConfig, which makes sure an aggregation config exists and then has
 * loadFromConfig request every eligible channel in parallel, each with its own timeout. The first
 * channel whose ad comes back wins, and its ad is wrapped in a LoadedAd. loadAd shows the winner
 * at once, while preload stores the whole loader in the static preloadCache under the placement
 * id. A later loadAd for that placement takes the cached loader out of the map and shows its ad if
 * it is under 30 minutes old.
 */
package com.zalbevan.shell.sdk.direct;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudFullScreenVideo;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;
import com.zalbevan.shell.http.OnResponseListener;
import com.zalbevan.shell.sdk.CloudActivityLifecycle;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.direct.entity.ShellAdChannelConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellAdConfigEntity;
import com.zalbevan.shell.sdk.direct.entity.ShellBiddingConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellFlowConfig;

import app.shell.config.ConfigRequester;
import app.shell.config.TrrsReporter;
import log.AdDebugLog;
import app.device.DisplayUtils;
import app.dispatch.MainThreadInterstitialListener;
import report.TrrsEventBuilder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏&全屏视频加载器
 */
public class ShellInterstitialLoader extends ShellBaseLoader {
    /**
     * Caller's request parameters; getPlacementId reads the ad sense id from here and
     * buildLoadParam receives it for every channel request.
     */
    public IInterstitialParam param;
    /**
     * Holds the caller's listener wrapped in MainThreadInterstitialListener. loadAd overwrites it
     * on a cached loader so that a preloaded ad reports its load, show, click and close events to
     * whoever asked for it later.
     */
    public MainThreadInterstitialListener loadListener;
    /**
     * Set only when a fetch succeeds. A cached loader is reused only when this is non-null.
     */
    public LoadedAd loadedAd;
    /**
     * Timestamp of the last successful fetch, in epoch milliseconds. isPreloadValid measures the
     * cache age from it, and reportImpression uses it to compute the elapsed time.
     */
    public long preloadTime = 0;
    /**
     * Shared by every instance in the process and keyed by placement id, so there is at most one
     * preloaded loader per placement. A second preload for the same id replaces the first. All
     * reads and writes synchronize on the map itself because fetch callbacks can arrive on other
     * threads.
     */
    public static final HashMap<String, ShellInterstitialLoader>
            preloadCache = new HashMap<>();
    /**
     * 广告还未请求完毕的渠道数量
     */
    public final AtomicInteger pendingChannels = new AtomicInteger();

    /**
     * 是否是预加载
     */
    public boolean preloading = false;


    /**
     * Pairs a loaded ad object with the loader that fetched it, so showing the ad later binds that
     * loader's listener and reporting state. T is either ICloudInterstitialExpress or
     * ICloudFullScreenVideo. Any other type is ignored by both instance methods.
     */
    public static class LoadedAd<T> {
        public T ad;
        public ShellInterstitialLoader loader;

        public LoadedAd(ShellInterstitialLoader loader, T ad) {
            this.loader = loader;
            this.ad = ad;
        }

        /**
         * Only interstitial express ads can report a downloadable ad. Full-screen videos and any
         * other type answer false.
         */
        public final boolean checkDownloadable() {
            if (ad instanceof ICloudInterstitialExpress) {
                return ((ICloudInterstitialExpress) ad).isDownload();
            }
            return false;
        }

        /**
         * Picks the bind path by the runtime type of ad. Binding is what actually renders or shows
         * the ad, so this is the single point where a fetched ad becomes visible.
         */
        public final void showAd() {
            if (loader == null) {
                return;
            }
            if (ad instanceof ICloudInterstitialExpress) {
                loader.bindInterstitialExpress((ICloudInterstitialExpress) ad);
            } else if (ad instanceof ICloudFullScreenVideo) {
                loader.bindFullScreenVideo((ICloudFullScreenVideo) ad);
            }
        }

        /**
         * Static pass-through with no null check of its own: a null LoadedAd throws here, so
         * callers check loadedAd first.
         */
        public static boolean isLoadedAdDownloadable(LoadedAd ad) {
            return ad.checkDownloadable();
        }

        public static void showLoadedAd(LoadedAd ad) {
            ad.showAd();
        }
    }

    /**
     * Wraps the raw listener at construction, so every callback made through loadListener goes
     * through the wrapper.
     */
    public ShellInterstitialLoader(IInterstitialParam param, InterstitialLoadListener listener) {
        this.param = param;
        this.loadListener = new MainThreadInterstitialListener(listener);
    }

    /**
     * 除插屏模板渠道外，按全屏视频加载的渠道
     *
     * @param channelId 渠道id
     * @return 是否按全屏视频加载
     */
    public static boolean isRejectedChannel(int channelId) {
        // Only id 10032 passes this check. loadFromConfig skips any channel that passes neither
        // this nor isExpressChannel, and sends channels that pass only this one through
        // loadFullScreenVideo.
        return channelId == 10032;
    }

    /**
     * 根据渠道判断是否按插屏模板加载<br/>
     *
     * @param channelId 渠道id
     * @return 是否是插屏广告
     */
    public static boolean isExpressChannel(int channelId) {
        // Channels matching any of these ten ids are requested with loadInterstitialExpress. All
        // other accepted channels are loaded as full-screen video.
        return channelId == 10019
                || channelId == 10033
                || channelId == 10034
                || channelId == 10036
                || channelId == 10026
                || channelId == 10044
                || channelId == 10042
                || channelId == 10038
                || channelId == 10046
                || channelId == 10047;
    }

    /**
     * 广告加载超时处理
     *
     * @param isTimeout 是否超时
     * @param channel 广告配置
     * @param requestTime 请求时间
     * @param callback 请求回调
     */
    public void onChannelTimeout(
            AtomicBoolean isTimeout,
            ShellAdChannelConfig channel,
            long requestTime,
            RequestCallback callback
    ) {
        // Marks the channel as timed out first, so a late onLoaded or onError for this channel
        // sees the flag and returns without decrementing the counter a second time.
        isTimeout.set(true);
        // 上报超时
        reportRequest(channel, 3, "请求超时", System.currentTimeMillis() - requestTime);
        // Each channel decrements the pending count exactly once, whether by skip, error or
        // timeout. For example, with 3 channels where one is skipped, one errors and one times
        // out, the count goes 3, 2, 1, 0. The last decrement reports total failure unless
        // requestPending is set.
        if (pendingChannels.decrementAndGet() == 0
                && !requestPending
                && null != callback) {
            callback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
        }
    }

    /**
     * 加载广告<br/>
     * 先从缓存中获取，如果没有则实时请求
     */
    public void loadAd() {
        // 本身就不是预加载，先关掉再进行后续流程
        preloading = false;
        // Runs after preloading is cleared, so the reports sent on this live path carry load mode
        // 0 instead of 2.
        String placementId = getPlacementId(param);
        // 如果本身已经有广告了且广告在有效期内，则直接展示
        ShellInterstitialLoader cache;
        // remove, not get: the cached entry is used at most once. Whether it is shown or found
        // expired, the next loadAd for this placement will not see it again.
        synchronized (preloadCache) {
            cache = preloadCache.remove(placementId);
        }
        // A cached loader with no ad is dropped and falls through to a live request.
        if (cache != null && cache.loadedAd != null) {
            // Moves the current caller's listener onto the cached loader. Its bind callbacks read
            // the field at event time, so show, click and close now reach this caller.
            cache.loadListener = this.loadListener;
            // Valid means younger than 30 minutes; see isPreloadValid. onLoaded is sent before
            // showLoadedAd so the caller hears about the load before any show callback.
            if (cache.isPreloadValid()) {
                AdDebugLog.e("ShellLoader", "存在预加载缓存广告且在有效期，直接展示");
                if (null != cache.loadListener) {
                    cache.loadListener.onLoaded(LoadedAd.isLoadedAdDownloadable(cache.loadedAd));
                }
                // 直接展示
                LoadedAd.showLoadedAd(cache.loadedAd);
                return;
            } else {
                AdDebugLog.e("ShellLoader", "存在预加载缓存广告但超过有效期");
                // Reports impression step 3 on this new loader, then continues into a live fetch
                // instead of returning.
                reportImpression(3, "预请求广告超时", "");
            }
        }

        // 没有预加载过广告或者预加载过但超过预加载时长，实时获取
        AdDebugLog.e("ShellLoader", "实时请求广告");
        // On success the ad is stored and shown straight away. Nothing is added to preloadCache on
        // this path, and onLoaded is not called here.
        fetchConfig(placementId, new RequestCallback<LoadedAd>() {
            @Override
            public void onSuccess(LoadedAd ad) {
                // Stamped before showing so that reportImpression's elapsed time measures from the
                // moment the ad arrived.
                preloadTime = System.currentTimeMillis();
                loadedAd = ad;
                LoadedAd.showLoadedAd(loadedAd);
            }

            @Override
            public void onFailed(CloudError error) {
                if (loadListener != null) {
                    loadListener.onError(error);
                }
            }
        });
    }

    /**
     * 上报一个点击
     *
     * @param step 步骤 1 点击、2 关闭
     */
    public final void reportClick(int step) {
        // Step 1 is sent on click and step 2 on close by the bind listeners. Load mode 2 marks
        // events coming from a loader that preloaded.
        TrrsReporter.reportEvent(
                new TrrsEventBuilder(adConfig, channelConfig)
                        .setRequestId(requestId)
                        .setEventName("click")
                        .setPageType(25)
                        // 预加载情况下填2
                        .setLoadMode(preloading ? 2 : 0)
                        .setStep(step)
        );
    }

    /**
     * 上报一个展示
     *
     * @param step 步骤
     * @param msg 消息
     * @param price 价格
     */
    public final void reportImpression(int step, String msg, String price) {
        // Impression steps used in this class are 6 before the show or render call, 1 and 2
        // together when the ad appears, and 3 on a render failure, an expired cache or a missing
        // activity. price is taken from getExpressEcpm or getVideoEcpm.
        TrrsEventBuilder eventBuilder = new TrrsEventBuilder(adConfig, channelConfig)
                .setRequestId(requestId)
                .setEventName("impression")
                .setPageType(25)
                .setStep(step)
                .setMessage(msg)
                .setExtra(price)
                // 预加载情况下填2
                .setLoadMode(preloading ? 2 : 0)
                .setElapsedTime(System.currentTimeMillis() - preloadTime);
        // Only the pre-show step 6 event carries the app's background state, captured at the
        // moment the ad is about to render or show.
        if(step == 6){
          boolean background = CloudActivityLifecycle.isBackground();
          eventBuilder = eventBuilder.setBackground(background);
        }

        TrrsReporter.reportEvent(eventBuilder);
    }

    /**
     * 上报一个请求相关事件
     *
     * @param channel 渠道配置
     * @param step 步骤
     * @param msg 消息
     * @param elapsed 花费时间
     */
    public final void reportRequest(
            ShellAdChannelConfig channel,
            int step,
            String msg,
            long elapsed
    ) {
        // Request steps: 1 when a channel request is sent, 2 when that channel wins, and 3 when it
        // fails, times out or loses to another channel. elapsed is measured from that channel's
        // own request start.
        TrrsReporter.reportEvent(
                new TrrsEventBuilder(adConfig, channel)
                        .setRequestId(requestId)
                        .setEventName("request")
                        .setPageType(25)
                        .setStep(step)
                        .setMessage(msg)
                        .setLoadMode(preloading ? 2 : 0)
                        .setElapsedTime(elapsed)
        );
    }

    /**
     * 预加载
     *
     * @param preloadListener 预加载监听
     */
    public void preload(InterstitialPreloadListener preloadListener) {
        AdDebugLog.e("ShellLoader", "预加载请求广告");
        // Set before fetching because loadFromConfig reads this flag to exclude channels 10033 and
        // 10034. It also switches every report from this loader to load mode 2.
        preloading = true;
        // 获取精准位置id
        String placementId = getPlacementId(param);
        // 获取对应的配置
        fetchConfig(placementId, new RequestCallback<LoadedAd>() {
            @Override
            public void onSuccess(LoadedAd ad) {
                AdDebugLog.e("ShellLoader", "预加载请求广告成功");
                // 保存广告
                preloadTime = System.currentTimeMillis();
                loadedAd = ad;
                synchronized (preloadCache) {
                    // Caches the whole loader, not just the ad, so loadAd later reuses this
                    // loader's config, request id and channel state for the reports it makes while
                    // showing.
                    preloadCache.put(placementId, ShellInterstitialLoader.this);
                }
                if (preloadListener != null) {
                    // Callbacks from ad SDKs may arrive on background threads. The preload
                    // listener is called directly on the main looper, and otherwise posted through
                    // mainHandler so it always runs on the main thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // 在主线程
                        preloadListener.onLoaded(LoadedAd.isLoadedAdDownloadable(ad));
                    } else {
                        // 切换至主线程
                        mainHandler.post(() -> preloadListener.onLoaded(
                                LoadedAd.isLoadedAdDownloadable(ad)
                        ));
                    }
                }
            }

            @Override
            public void onFailed(CloudError error) {
                AdDebugLog.e("ShellLoader", "预加载请求广告失败");
                if (preloadListener != null) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        preloadListener.onError(error);
                    } else {
                        mainHandler.post(() -> preloadListener.onError(error));
                    }
                }
            }
        });
    }

    /**
     * 请求Sdk及聚合配置
     *
     * @param placementId 精准位置id
     * @param requestCallback 请求回调
     */
    public final void fetchConfig(String placementId, RequestCallback<LoadedAd> requestCallback) {
        // 获取聚合配置实体
        adConfig = ConfigRequester.getInterstitialEntity(placementId);
        // 如果聚合配置实体为空或不可用，则请求Sdk及聚合配置
        if (null == adConfig || !adConfig.isAvailable()) {
            // Called only when the local config is missing or unavailable. A config request error
            // becomes a -10000 "no config" failure without trying any channel.
            ConfigRequester.requestConfigForSlots(
                    null,
                    placementId,
                    null,
                    new OnResponseListener() {
                        @Override
                        public void onSuccess(String responseBody) {
                            // Does not use responseBody. loadFromConfig reads the interstitial
                            // entity again through ConfigRequester.
                            loadFromConfig(placementId, requestCallback);
                        }

                        @Override
                        public void onError(CloudError error) {
                            if (null != requestCallback) {
                                requestCallback.onFailed(CloudError.obtain(-10000, "没有配置"));
                            }
                        }
                    }
            );
            return;
        }
        // The local config is present and available, so channels are requested with no network
        // round trip for configuration.
        loadFromConfig(placementId, requestCallback);
    }

    /**
     * 根据配置进行加载
     *
     * @param placementId 精准位置id
     * @param requestCallback 加载回调
     */
    public final void loadFromConfig(String placementId, RequestCallback<LoadedAd> requestCallback) {
        // 从聚合配置实体中获取到插屏广告model
        adConfig = ConfigRequester.getInterstitialEntity(placementId);
        // model是否存在
        String noConfigToast = "没有配置";
        if (null == adConfig) {
            if (null != requestCallback) {
                requestCallback.onFailed(CloudError.obtain(-10000, noConfigToast));
            }
            return;
        }
        // commonConfig是否存在
        List<ShellFlowConfig> commonConfigList = adConfig.getCommonConfList();
        // Each guard from here down ends the load with the same -10000 "no config" error. Only the
        // first entry of the common config list is ever used.
        if (null == commonConfigList || commonConfigList.size() == 0) {
            if (null != requestCallback) {
                requestCallback.onFailed(CloudError.obtain(-10000, noConfigToast));
            }
            return;
        }
        // flowConfig是否存在
        ShellFlowConfig flowConfig = commonConfigList.get(0);
        // A null first flow config is treated the same as a missing bidding config.
        ShellBiddingConfig biddingConfig =
                null == flowConfig ? null : flowConfig.getBiddingConfig();
        if (null == biddingConfig) {
            if (null != requestCallback) {
                requestCallback.onFailed(CloudError.obtain(-10000, noConfigToast));
            }
            return;
        }

        List<ShellAdChannelConfig> channelConfigList = biddingConfig.getAdChannelList();
        // 聚合渠道是否存在
        if (null == channelConfigList || channelConfigList.size() == 0) {
            if (null != requestCallback) {
                requestCallback.onFailed(CloudError.obtain(-10000, noConfigToast));
            }
            return;
        }

        // 初始化请求中广告数量
        pendingChannels.set(channelConfigList.size());

        // pendingChannels is set to the full list size just before this loop, so every channel is
        // counted before any of them can answer. Each skipped or failed channel below decrements
        // it once. A null entry or a missing SDK context still counts as one failed source.
        for (ShellAdChannelConfig channel : channelConfigList) {
            Context context = CloudSdk.getContext();
            // 聚合渠道不存在或Context不存在
            if (null == channel || null == context) {
                // 最后一个源也失败时回调 -10000，所有源都请求失败
                if (pendingChannels.decrementAndGet() == 0
                        && !requestPending
                        && null != requestCallback) {
                    requestCallback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
                }
                continue;
            }

            int channelId = channel.getChannelId();
            // Channels outside both id sets are skipped but still counted, so a list made only of
            // unsupported ids ends in the total-failure callback.
            if (!isRejectedChannel(channelId) && !isExpressChannel(channelId)) {
                AdDebugLog.d("ShellLoader", "非插屏模板广告源：" + channelId);
                // 最后一个源也失败时回调 -10000，所有源都请求失败
                if (pendingChannels.decrementAndGet() == 0
                        && !requestPending
                        && null != requestCallback) {
                    requestCallback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
                }
                continue;
            }
            // While preloading, ids 10033 and 10034 are left out even though they are express
            // channels. On a live loadAd they are requested normally.
            if(preloading && (channelId == 10033
                    || channelId == 10034)){
                AdDebugLog.d("ShellLoader", "预加载不支持的广告源：" + channelId);
                // 最后一个源也失败时回调 -10000，所有源都请求失败
                if (pendingChannels.decrementAndGet() == 0
                        && !requestPending
                        && null != requestCallback) {
                    requestCallback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
                }
                continue;
            }

            // The channel is skipped if no load manager can be made for its id.
            ICloudLoadManager adManager = createAdManagerWithCredentials(context, channelId);
            if (null == adManager) {
                // 最后一个源也失败时回调 -10000，所有源都请求失败
                if (pendingChannels.decrementAndGet() == 0
                        && !requestPending
                        && null != requestCallback) {
                    requestCallback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
                }
                continue;
            }

            // 请求广告
            // 上报第一次实际请求
            reportRequest(channel, 1, "", 0);
            // 请求开始时间
            long requestTime = System.currentTimeMillis();
            // 标记是否超时
            AtomicBoolean isTimeout = new AtomicBoolean(false);
            // Each channel gets its own timer, flag and start time, captured by this lambda and by
            // the listener below. Timeouts of separate channels therefore never interfere.
            Runnable timeoutTask = () -> onChannelTimeout(
                    isTimeout,
                    channel,
                    requestTime,
                    requestCallback
            );
            // 定时触发超时事件
            mainHandler.postDelayed(timeoutTask, channel.getTimeout());

            // Express ids use the interstitial express loader. The only other id that reaches here
            // is 10032, which uses the full-screen video loader.
            if (isExpressChannel(channelId)) {
                adManager.loadInterstitialExpress(
                        buildLoadParam(param, channel),
                        new ICloudLoadManager.CloudInterstitialExpressLoadListener() {
                            @Override
                            public void onLoaded(ICloudInterstitialExpress ad) {
                                // Cancels this channel's timer first. If the timer already ran,
                                // the flag check below drops the late result, because the timeout
                                // has already counted this channel.
                                mainHandler.removeCallbacks(timeoutTask);
                                if (isTimeout.get()) {
                                    AdDebugLog.d("ShellLoader", "广告请求返回成功，但已超时，不再处理");
                                    return;
                                }

                                // Decrements without checking for zero, because a success never
                                // ends in the all-failed callback. claimRequest decides the
                                // winner: when it returns false the channel is reported as having
                                // lost with step 3, and its ad is not passed on.
                                pendingChannels.decrementAndGet();
                                // 已经返回，其他源不再处理. The winner flag is set before calling
                                // back, so channels that finish afterwards take this branch and the
                                // zero-count check elsewhere no longer reports a total failure.
                                if (!claimRequest(channel)) {
                                    reportRequest(
                                            channel,
                                            3,
                                            "其他源已经请求成功",
                                            System.currentTimeMillis() - requestTime
                                    );
                                    return;
                                }

                                // 上报请求成功
                                reportRequest(
                                        channel,
                                        2,
                                        "",
                                        System.currentTimeMillis() - requestTime
                                );

                                // Only the winning channel reaches this point, so onSuccess fires
                                // at most once per load, possibly on the SDK's callback thread.
                                if (null != requestCallback) {
                                    requestCallback.onSuccess(new LoadedAd<>(
                                            ShellInterstitialLoader.this,
                                            ad
                                    ));
                                }
                            }

                            @Override
                            public void onError(CloudError cloudError) {
                                // Same order as in onLoaded: cancel the timer, then drop the
                                // result if the timeout already counted this channel. This keeps
                                // each channel's decrement to exactly one.
                                mainHandler.removeCallbacks(timeoutTask);
                                if (isTimeout.get()) {
                                    AdDebugLog.d("ShellLoader", "广告请求返回失败，但已超时，不再处理");
                                    return;
                                }
                                // 请求失败事件上报
                                reportRequest(
                                        channel,
                                        3,
                                        cloudError.getMessage(),
                                        System.currentTimeMillis() - requestTime
                                );

                                // 最后一个源也失败时回调 -10000，所有源都请求失败
                                if (pendingChannels.decrementAndGet() == 0
                                        && !requestPending
                                        && null != requestCallback) {
                                    // Reached only when this was the last outstanding channel and
                                    // requestPending is false.
                                    requestCallback.onFailed(
                                            CloudError.obtain(-10000, "所有源都请求失败")
                                    );
                                }
                            }
                        });
            } else {
                adManager.loadFullScreenVideo(
                        buildLoadParam(param, channel),
                        new ICloudLoadManager.CloudFullScreenVideoLoadListener() {
                            @Override
                            public void onLoaded(ICloudFullScreenVideo ad) {
                                // Mirrors the express onLoaded path: the timer is cancelled, late
                                // results are dropped, and only the claimRequest winner is passed
                                // on.
                                mainHandler.removeCallbacks(timeoutTask);
                                if (isTimeout.get()) {
                                    AdDebugLog.d("ShellLoader", "广告请求返回成功，但已超时，不再处理");
                                    return;
                                }

                                // Counted the same way as express successes. A full-screen video
                                // loaded after another channel has won is reported with step 3 and
                                // dropped.
                                pendingChannels.decrementAndGet();
                                // 已经返回，其他源不再处理
                                if (!claimRequest(channel)) {
                                    reportRequest(
                                            channel,
                                            3,
                                            "其他源已经请求成功",
                                            System.currentTimeMillis() - requestTime
                                    );
                                    return;
                                }

                                // 上报请求成功
                                reportRequest(
                                        channel,
                                        2,
                                        "",
                                        System.currentTimeMillis() - requestTime
                                );

                                if (null != requestCallback) {
                                    requestCallback.onSuccess(new LoadedAd<>(
                                            ShellInterstitialLoader.this,
                                            ad
                                    ));
                                }
                            }

                            @Override
                            public void onVideoCached() {

                            }

                            @Override
                            public void onError(CloudError cloudError) {
                                // Mirrors the express onError path. Only a failure that arrives
                                // before the timeout decrements the count and may end the load
                                // with -10000.
                                mainHandler.removeCallbacks(timeoutTask);
                                if (isTimeout.get()) {
                                    AdDebugLog.d("ShellLoader", "广告请求返回失败，但已超时，不再处理");
                                    return;
                                }
                                // 请求失败事件上报
                                reportRequest(
                                        channel,
                                        3,
                                        cloudError.getMessage(),
                                        System.currentTimeMillis() - requestTime
                                );

                                // 最后一个源也失败时回调 -10000，所有源都请求失败
                                if (pendingChannels.decrementAndGet() == 0
                                        && !requestPending
                                        && null != requestCallback) {
                                    requestCallback.onFailed(
                                            CloudError.obtain(-10000, "所有源都请求失败")
                                    );
                                }
                            }
                        });
            }
        }
    }

    /**
     * 绑定插屏广告
     *
     * @param express 广告
     */
    public final void bindInterstitialExpress(ICloudInterstitialExpress express) {
        // A null ad ends here with no reports and no listener callbacks.
        if (null == express) {
            return;
        }
        // The listener must be installed before render() below, otherwise render and show events
        // would be lost.
        express.setInterstitialInteractionListener(
                new ICloudInterstitialExpress.CloudInterstitialInteractionListener() {
                    @Override
                    public void onClick(@Nullable View view) {
                        if (loadListener != null) {
                            loadListener.onClick();
                            reportClick(1);
                        }
                    }

                    @Override
                    public void onClose() {
                        if (loadListener != null) {
                            loadListener.onClose();
                        }
                        // The close event is reported even when no listener is set. The ad is
                        // destroyed after the close, so a LoadedAd cannot be shown a second time
                        // through this ad object.
                        reportClick(2);
                        AdDebugLog.d("ShellLoader", "广告关闭，销毁广告");
                        express.destroy();
                    }

                    @Override
                    public void onShow(@Nullable View view) {
                        if (loadListener != null) {
                            loadListener.onShow();
                        }
                        // The same price string is used for both impression steps 1 and 2.
                        String price = getExpressEcpm(express);
                        reportImpression(1, "", price);
                        reportImpression(2, "", price);
                    }

                    @Override
                    public void onRenderSuccess() {
                        // render成功后就展示
                        // 此处context存在判空，如果在后台则回调失败
                        Activity safeContext = CloudActivityLifecycle.getCurrentActivity();
                        // Showing needs a foreground Activity. If there is none, the ad is
                        // rendered but never shown, and the caller gets -300001 instead.
                        if (safeContext != null) {
                            express.showInterstitial(safeContext);
                        } else {
                            if (loadListener != null) {
                                loadListener.onError(CloudError.obtain(-300001, "应用在后台"));
                            }
                        }
                    }

                    @Override
                    public void onRenderFail(String error) {
                        // Render failures go both to the caller, as -300001 with the SDK's
                        // message, and to the impression report as step 3.
                        if (loadListener != null) {
                            loadListener.onError(CloudError.obtain(-300001, error));
                        }
                        reportImpression(
                                3,
                                error,
                                getExpressEcpm(express)
                        );
                    }
                });
        // Step 6 is reported just before rendering; showing happens later, in onRenderSuccess.
        reportImpression(6, "", getExpressEcpm(express));
        express.render();
    }

    /**
     * 绑定全屏视频
     *
     * @param fs 广告
     */
    public final void bindFullScreenVideo(ICloudFullScreenVideo fs) {
        if (null == fs) {
            return;
        }
        fs.setFullScreenVideoInteractionListener(
                new ICloudFullScreenVideo.CloudFullScreenVideoInteractionListener() {
                    @Override
                    public void onShow(@Nullable View contentView) {
                        if (loadListener != null) {
                            loadListener.onShow();
                        }
                        String price = getVideoEcpm(fs);
                        reportImpression(1, "", price);
                        reportImpression(2, "", price);
                    }

                    @Override
                    public void onClick(@Nullable View contentView) {
                        if (loadListener != null) {
                            loadListener.onClick();
                            reportClick(1);
                        }
                    }

                    @Override
                    public void onSkipVideo() {

                    }

                    @Override
                    public void onClose() {
                        if (loadListener != null) {
                            loadListener.onClose();
                        }
                        reportClick(2);
                        AdDebugLog.d("ShellLoader", "广告关闭，销毁广告");
                        fs.destroy();
                    }
                });
        // Full-screen video has no render step, so the Activity is checked and the video shown
        // straight after the listener is attached.
        Activity safeContext = CloudActivityLifecycle.getCurrentActivity();
        String price = getVideoEcpm(fs);
        // 展示前上报一个准备
        if (safeContext != null) {
            // The step 6 report, with its background flag, goes out only when an Activity is
            // present. Otherwise only step 3 is reported.
            reportImpression(6, "", price);
            fs.showFullScreenVideo(safeContext);
        } else {
            reportImpression(
                    3,
                    "应用在后台",
                    price
            );
            if (loadListener != null) {
                loadListener.onError(CloudError.obtain(-300001, "应用在后台"));
            }
        }
    }

    /**
     * 拼装请求广告Param
     *
     * @param param 入参
     * @param channel 聚合渠道
     * @return 完整参数
     */
    public final ICloudLoadParam buildLoadParam(
            IInterstitialParam param,
            ShellAdChannelConfig channel
    ) {
        // JSONException from put is caught and ignored, so any keys already added are still sent.
        JSONObject expandParam = new JSONObject();
        try {
            if (channel.getChannelId() == 10036) {
                // Width is 80% of the screen width in dp, and height is width divided by 2/3. For
                // example, a 360 dp screen gives width 288 and height 432.
                float acceptedWidth = DisplayUtils.getScreenWidthDp(CloudSdk.getContext()) * 0.8f;
                expandParam.put("accepted_express_width", acceptedWidth);
                // 宽高比
                float aspectRatio = 2 / 3f;
                //模板插屏广告的高度
                float acceptedHeight = acceptedWidth / aspectRatio;
                expandParam.put("accepted_express_height", acceptedHeight);
            } else {
                // All other channels get a fixed 300 by 450 size plus their own channel id under
                // KEY_SDK_CHANNEL. Channel 10036 does not get that key.
                expandParam.put("accepted_express_width",
                        300);
                expandParam.put("accepted_express_height",
                        450);
                expandParam.put("KEY_SDK_CHANNEL",
                        channel.getChannelId());
            }
            // Added for every channel, including 10036.
            expandParam.put("native_ad_type",
                    2);
        } catch (JSONException ignored) {
        }
        // 获取一个可用的Context
        Context safeContext = CloudActivityLifecycle.getCurrentActivity();
        // Prefers the current foreground Activity and falls back to the SDK's application-level
        // context when there is none.
        if (null == safeContext) {
            safeContext = CloudSdk.getContext();
        }

        // Asks for a single ad with deep links allowed, using the channel's own slot id rather
        // than the placement id.
        return new ShellLoadParam.Builder()
                // 单次需要广告数量
                .setRequestCount(1)
                // 是否支持deeplink
                .setSupportDeepLink(true)
                // 上下文
                .setContext(safeContext)
                // 精准id
                .setSlotId(channel.getSlotId())
                // 扩展参数
                .setExpandParam(expandParam.toString())
                .build();
    }

    /**
     * 获取全屏视频广告的 ECPM
     *
     * @param ad 广告
     * @return ECPM
     */
    public final String getVideoEcpm(ICloudFullScreenVideo ad) {
        // The SDK's ECPM level is the default. A positive adPrice in channelConfig replaces it,
        // and a zero or negative price keeps the SDK value.
        String price = ad.getECPMLevel();
        if (channelConfig != null) {
            float adPrice = channelConfig.getAdPrice();
            if (adPrice > 0) {
                // Going through Float.toString keeps the short decimal form. For example, 1.5f
                // becomes "1.5", whereas new BigDecimal(0.1f) would print the float's full binary
                // expansion.
                BigDecimal bigDecimal = new BigDecimal(Float.toString(adPrice));
                price = bigDecimal.toString();
            }
        }
        return price;
    }

    /**
     * 获取插屏广告的 ECPM
     *
     * @param ad 广告
     * @return ECPM
     */
    public final String getExpressEcpm(ICloudInterstitialExpress ad) {
        // Same pricing rule as getVideoEcpm: a configured positive price replaces the SDK's ECPM
        // level string.
        String price = ad.getECPMLevel();
        if (channelConfig != null) {
            float adPrice = channelConfig.getAdPrice();
            if (adPrice > 0) {
                BigDecimal bigDecimal = new BigDecimal(Float.toString(adPrice));
                price = bigDecimal.toString();
            }
        }
        return price;
    }

    /**
     * 根据精准id或从入参或从通用配置中获取
     *
     * @param param 参数
     * @return 精准id
     */
    public final String getPlacementId(IInterstitialParam param) {
        // An ad sense id set by the caller takes precedence.
        String placementId = param.getAdSenseId();
        // isEmpty covers both null and "". Either one falls back to the globally configured
        // interstitial ad sense id.
        if (TextUtils.isEmpty(placementId)) {
            placementId = AdConfigManager.getInstance().getInterstitialAdSenseId();
        }
        return placementId;
    }

    /**
     * 预加载在30分钟内有效
     */
    public final boolean isPreloadValid() {
        // The limit is 1000 * 60 * 30 = 1,800,000 ms, and the comparison is strict. An ad fetched
        // at time T is valid at T + 1,799,999 but not at T + 1,800,000. Since preloadTime starts
        // at 0, a loader that never fetched counts as expired.
        return (System.currentTimeMillis() - preloadTime) < (1000 * 60 * 30);
    }
}
