/*
 * Loads one native express (template feed) ad for a slot by racing the bidding channels configured
 * for it. loadAd resolves the slot id and makes sure a config is cached, fetching it if needed.
 * loadChannels then starts one request per eligible channel, each guarded by a timeout posted on
 * mainHandler. pendingCount and the inherited requestPending flag are shared by the loop, the load
 * callbacks and the timeouts: the first channel to return an ad wins and is rendered by
 * bindAndRender, and the caller gets a single failure only when channels finish without a winner.
 */
package com.zalbevan.shell.sdk.direct;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.device.DisplayUtils;
import app.dispatch.MainThreadNativeExpressListener;
import app.shell.config.ConfigRequester;
import app.shell.config.TrrsReporter;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.shell.http.OnResponseListener;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.direct.entity.ShellAdChannelConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellAdConfigEntity;
import com.zalbevan.shell.sdk.direct.entity.ShellBiddingConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellFlowConfig;

import log.AdDebugLog;
import report.ReportEventBuilder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 信息流广告流程适配代码
 */
public class ShellNativeExpressLoader extends ShellBaseLoader {

    public Activity activity;
    public INativeExpressSetting setting;
    public MainThreadNativeExpressListener callback;
    /**
     * Set when a channel wins in onLoaded; reportImpression measures its duration from this
     * moment.
     */
    public long loadedTime = 0l;
    // 尚未返回结果的广告源个数
    public final AtomicInteger pendingCount = new AtomicInteger();

    /**
     * The listener is wrapped once here, so every success, error and interaction callback in this
     * class goes through the wrapper rather than the raw listener.
     */
    public ShellNativeExpressLoader(Activity activity, INativeExpressSetting setting, NativeExpressListener callback) {
        this.activity = activity;
        this.setting = setting;
        this.callback = new MainThreadNativeExpressListener(callback);
    }

    /**
     * 当前广告源ID
     */
    public final String resolveSlotId(INativeExpressSetting setting) {

        // The setting's own id takes precedence; the manager's default native id is used only when
        // the setting gives none.
        String slotId = setting.getAdSenseId();
        if (TextUtils.isEmpty(slotId)) {
            slotId = AdConfigManager.getInstance().getNativeAdSenseId();
        }

        // Only the first entry of a comma list is kept, trimmed: " 123 ,456" becomes "123". If
        // that first entry is empty, as in ",456", the raw string is returned unchanged; ","
        // splits to an empty array and is also returned as is.
        if (!TextUtils.isEmpty(slotId) && slotId.contains(",")) {
            String[] split = slotId.split(",");
            if (split.length > 0) {
                String first = split[0];
                if (!TextUtils.isEmpty(first)) {
                    slotId = first.trim();
                }
            }
        }
        return slotId;
    }

    public final ICloudLoadParam buildLoadParam(Activity activity, INativeExpressSetting setting, ShellAdChannelConfig mCurrentConfig) {
        // Each channel is asked for one ad, and the channel's own slot id replaces the slot id
        // resolved from the setting.
        ShellLoadParam.Builder builder = new ShellLoadParam.Builder()
                .setRequestCount(1)
                .setSupportDeepLink(true)
                .setContext(activity)
                .setAutoPlayPolicy(1)
                .setSlotId(mCurrentConfig.getSlotId());

        try {
            Map<String, Object> expandParams = new HashMap<>();
            int expressViewAcceptedWidth = setting.getExpressViewAcceptedWidth();
            setting.getExpressViewAcceptedHeight();

            // A non-positive width falls back to the screen width minus 10 (1080 gives 1070), and
            // to 350 if that is still not positive; the height passed on is always 0.
            if (expressViewAcceptedWidth <= 0) {
                expressViewAcceptedWidth = DisplayUtils.getScreenWidth(activity) - 10;
                if (expressViewAcceptedWidth <= 0) {
                    expressViewAcceptedWidth = 350;
                }
            }

            expandParams.put("accepted_express_width", expressViewAcceptedWidth);
            expandParams.put("accepted_express_height", 0);
            JSONObject jsonObject = new JSONObject(expandParams);
            builder.setExpandParam(jsonObject.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return builder.build();
    }

    public final String resolveEcpmLevel(ICloudNativeExpress express) {
        String ecpm = express.getECPMLevel();

        // channelConfig is only set for the winning channel, so before a win the ad's own level is
        // returned. A positive configured price overrides it; going through Float.toString keeps
        // the short form, so 0.1f yields "0.1" instead of the long binary expansion that new
        // BigDecimal(float) would give.
        if (channelConfig != null) {
            float adPrice = channelConfig.getAdPrice();
            if (adPrice > 0) {
                BigDecimal bigDecimal = new BigDecimal(Float.toString(adPrice));
                ecpm = bigDecimal.toString();
            }
        }

        return ecpm;
    }

    public void loadAd() {

        // 当前广告源
        String slotId = resolveSlotId(setting);

        // A cached, available config lets channels load at once; otherwise the config is requested
        // for this slot and loadChannels re-reads the cache after the response.
        adConfig = ConfigRequester.getNativeEntity(slotId);
        if (adConfig != null && adConfig.isAvailable()) {
            loadChannels(slotId);
        } else {
            ConfigRequester.requestConfigForSlots(null, null, slotId, new OnResponseListener() {
                @Override
                public void onSuccess(String responseBody) {
                    loadChannels(slotId);
                }

                @Override
                public void onError(CloudError error) {
                    // A failed config request ends the load with the same -10000 code that
                    // loadChannels uses for a missing config.
                    if (callback != null) {
                        callback.onError(CloudError.obtain(-10000, "\u6ca1\u6709\u914d\u7f6e"));
                    }
                }
            });
        }
    }

    public final void loadChannels(String slotId) {
        // Re-read because the fetch path arrives here after a network response; a null entry even
        // then is reported as an error.
        adConfig = ConfigRequester.getNativeEntity(slotId);
        if (adConfig == null) {
            if (callback != null) {
                callback.onError(CloudError.obtain(-10000, "\u6ca1\u6709\u914d\u7f6e"));
            }
            return;
        }

        // Only the first flow config's bidding settings are used; later entries in the list are
        // ignored.
        List<ShellFlowConfig> adChannelList = adConfig.getCommonConfList();
        if (adChannelList == null || adChannelList.size() == 0) {
            if (callback != null) {
                callback.onError(CloudError.obtain(-10000, "\u6ca1\u6709\u914d\u7f6e"));
            }
            return;
        }

        ShellFlowConfig commonConf = adChannelList.get(0);
        ShellBiddingConfig biddingConfig = commonConf == null ? null : commonConf.getBiddingConfig();
        if (biddingConfig == null) {
            if (callback != null) {
                callback.onError(CloudError.obtain(-10000, "\u6ca1\u6709\u914d\u7f6e"));
            }
            return;
        }

        // 竞价配置中的广告渠道
        List<ShellAdChannelConfig> channelList = biddingConfig.getAdChannelList();
        if (channelList == null || channelList.size() == 0) {
            if (callback != null) {
                callback.onError(CloudError.obtain(-10000, "\u6ca1\u6709\u914d\u7f6e"));
            }

            return;
        }

        /// 重置未处理的广告源个数
        pendingCount.set(channelList.size());

        for (ShellAdChannelConfig channel : channelList) {
            // 渠道配置为空或没有上下文时跳过
            Context context = CloudSdk.getContext();
            if (channel == null || context == null) {
                if (pendingCount.decrementAndGet() == 0 && !requestPending) {
                    if (callback != null) {
                        callback.onError(CloudError.obtain(-10000, "\u6240\u6709\u6e90\u90fd\u8bf7\u6c42\u5931\u8d25"));
                    }
                }
                continue;
            }

            int channelId = channel.getChannelId();
            // Only the ids accepted by isInfoFlowChannel are requested; others are logged and
            // counted as finished.
            if (!isInfoFlowChannel(channelId)) {
                // 非信息流模板配置跳过
                AdDebugLog.log("ShellLoader", "\u975e\u4fe1\u606f\u6d41\u6a21\u677f\u5e7f\u544a\u6e90\uff1a" + channelId);
                if (pendingCount.decrementAndGet() == 0 && !requestPending) {
                    if (callback != null) {
                        callback.onError(CloudError.obtain(-10000, "\u6240\u6709\u6e90\u90fd\u8bf7\u6c42\u5931\u8d25"));
                    }
                }
                continue;
            }

            // 创建广告管理器
            ICloudLoadManager manager = createAdManagerWithCredentials(context, channelId);
            if (manager == null) {
                if (pendingCount.decrementAndGet() == 0 && !requestPending) {
                    if (callback != null) {
                        callback.onError(CloudError.obtain(-10000, "\u6240\u6709\u6e90\u90fd\u8bf7\u6c42\u5931\u8d25"));
                    }
                }
                continue;
            }

            // Action 1 marks the request start. The same channel is later reported with 2 on a
            // win, or with 3 on failure, empty result, timeout or losing the race.
            reportRequest(channel, 1, "", 0);

            long startTime = System.currentTimeMillis();
            // Per-channel flag: the timeout sets it, and a result arriving afterwards sees it and
            // returns before touching pendingCount.
            AtomicBoolean timeout = new AtomicBoolean(false);
            Runnable timeoutRunnable = () -> onChannelTimeout(timeout, channel, startTime);


            // 渠道超时未返回时按失败处理
            mainHandler.postDelayed(timeoutRunnable, channel.getTimeout());

            // 加载广告
            manager.loadNativeExpress(buildLoadParam(activity, setting, channel), new ICloudLoadManager.CloudNativeExpressLoadListener() {
                @Override
                public void onLoaded(List<ICloudNativeExpress> adList) {
                    mainHandler.removeCallbacks(timeoutRunnable);
                    if (timeout.get()) {
                        AdDebugLog.log("ShellLoader", "\u5e7f\u544a\u8bf7\u6c42\u8fd4\u56de\u6210\u529f\uff0c\u4f46\u5df2\u8d85\u65f6\uff0c\u4e0d\u518d\u5904\u7406");
                        return;
                    }

                    // Decremented before taking the lock, so the remaining count passed to
                    // onChannelEmpty already includes this channel's completion.
                    int remaining = pendingCount.decrementAndGet();
                    ICloudNativeExpress adResult;
                    // The lock makes checking and setting requestPending one step, so only the
                    // first channel with a usable ad becomes the winner and later ones are
                    // reported with action 3.
                    synchronized (ShellNativeExpressLoader.this) {
                        if (requestPending) {
                            reportRequest(channel, 3, "\u5176\u4ed6\u6e90\u5df2\u7ecf\u8bf7\u6c42\u6210\u529f", System.currentTimeMillis() - startTime);
                            return;
                        }

                        if (adList == null || adList.size() <= 0) {
                            onChannelEmpty(channel, startTime, remaining);
                            return;
                        }

                        // Only the first ad of the list is used, even if the channel returned
                        // more.
                        adResult = adList.get(0);
                        if (adResult == null) {
                            onChannelEmpty(channel, startTime, remaining);
                            return;
                        }

                        requestPending = true;
                        loadedTime = System.currentTimeMillis();

                        channelConfig = channel;
                    }
                    reportRequest(channel, 2, "", System.currentTimeMillis() - startTime);
                    // Rendering happens outside the lock; the caller's onLoaded comes later, from
                    // onRenderSuccess.
                    bindAndRender(activity, adResult, callback);
                }

                @Override
                public void onError(CloudError adError) {
                    mainHandler.removeCallbacks(timeoutRunnable);
                    if (timeout.get()) {
                        AdDebugLog.log("ShellLoader", "\u5e7f\u544a\u8bf7\u6c42\u8fd4\u56de\u5931\u8d25\uff0c\u4f46\u5df2\u8d85\u65f6\uff0c\u4e0d\u518d\u5904\u7406");
                        return;
                    }

                    reportRequest(channel, 3, adError.getMessage(), System.currentTimeMillis() - startTime);
                    // A failing channel reports action 3 with the channel's message; only the
                    // decrement that reaches zero, with no winner, notifies the caller.
                    if (pendingCount.decrementAndGet() == 0) {
                        if (!requestPending && callback != null) {
                            callback.onError(CloudError.obtain(-10000, "\u6240\u6709\u6e90\u90fd\u8bf7\u6c42\u5931\u8d25"));
                        }
                    }
                }
            });
        }
    }

    /**
     * Only these channel ids count as template feed channels for this loader; any other id is
     * skipped in loadChannels.
     */
    public static boolean isInfoFlowChannel(int channelId) {
        return channelId == 10019
                || channelId == 10036
                || channelId == 10046
                || channelId == 10044
                || channelId == 10047;
    }

    /**
     * remaining is the count after this channel's own decrement, so zero means it was the last
     * channel to finish.
     */
    private void onChannelEmpty(ShellAdChannelConfig config, long startTime, int remaining) {
        reportRequest(config, 3, "no ad", System.currentTimeMillis() - startTime);
        if (remaining == 0 && !requestPending && callback != null) {
            callback.onError(CloudError.obtain(-10000, "\u6240\u6709\u6e90\u90fd\u8bf7\u6c42\u5931\u8d25"));
        }
    }

    /**
     * Runs on mainHandler after the channel's timeout. Setting the flag first makes a late
     * onLoaded or onError return early, so this decrement takes the place of theirs.
     */
    private void onChannelTimeout(AtomicBoolean timeout, ShellAdChannelConfig config, long startTime) {
        timeout.set(true);

        // 报告超时日志
        reportRequest(config, 3, "\u8bf7\u6c42\u8d85\u65f6", System.currentTimeMillis() - startTime);

        // 所有源都已结束且没有成功时回调失败
        if (pendingCount.decrementAndGet() == 0 && !requestPending) {
            if (callback != null) {
                callback.onError(CloudError.obtain(-10000, "\u6240\u6709\u6e90\u90fd\u8bf7\u6c42\u5931\u8d25"));
            }
        }
    }

    /**
     * Clicks are attributed to the winning channel held in channelConfig; action 1 is sent from
     * onClick and action 2 from onClose.
     */
    public final void reportClick(int action) {
        TrrsReporter.reportEvent(new ReportEventBuilder(adConfig, channelConfig)
                .setRequestId(requestId)
                .setEventType("click")
                .setPlatform(10)
                .setAction(action));
    }

    /**
     * Duration here is the time since the winning load, taken from loadedTime.
     */
    public final void reportImpression(int action, String error, String price) {
        TrrsReporter.reportEvent(new ReportEventBuilder(adConfig, channelConfig)
                .setRequestId(requestId)
                .setEventType("impression")
                .setPlatform(10)
                .setAction(action)
                .setMessage(error)
                .setPrice(price)
                .setDuration(System.currentTimeMillis() - loadedTime));
    }

    /**
     * Unlike the other reports, this takes the channel explicitly, since requests are reported for
     * every channel and not just the winner.
     */
    public final void reportRequest(ShellAdChannelConfig config, int action, String error, long duration) {
        TrrsReporter.reportEvent(new ReportEventBuilder(adConfig, config)
                .setRequestId(requestId)
                .setEventType("request")
                .setPlatform(10)
                .setAction(action)
                .setMessage(error)
                .setDuration(duration));
    }

    public final void bindAndRender(Activity activity, ICloudNativeExpress nativeExpress, NativeExpressListener callback) {
        // The listener is attached before render() is called, so the render outcome is delivered
        // to it.
        nativeExpress.setNativeExpressInteractionListener(
                activity,
                new ICloudNativeExpress.CloudNativeExpressInteractionListener() {
                    @Override
                    public void onRenderFail() {
                        if (callback != null) {
                            callback.onError(CloudError.obtain(-300001, "\u6e32\u67d3\u5931\u8d25"));
                        }
                        // 报告日志
                        reportImpression(3, "\u6e32\u67d3\u5931\u8d25", resolveEcpmLevel(nativeExpress));
                    }

                    @Override
                    public void onRenderSuccess() {
                        // The caller's onLoaded fires only here, with the view fetched after
                        // rendering succeeded.
                        callback.onLoaded(nativeExpress.getNativeExpressView(activity));
                    }

                    @Override
                    public void onShow(@Nullable View view) {
                        if (callback != null) {
                            callback.onShow();

                        }

                        // The price is resolved once and sent with two impression events, actions
                        // 1 and 2.
                        String price = resolveEcpmLevel(nativeExpress);
                        // 报告日志
                        reportImpression(1, "", price);
                        reportImpression(2, "", price);
                    }

                    @Override
                    public void onClick(@Nullable View view) {
                        if (callback != null) {
                            callback.onClick(nativeExpress.isDownload());

                        }

                        // 报告日志
                        reportClick(1);
                    }

                    @Override
                    public void onClose() {
                        // The ad is destroyed only after the caller is notified and the close is
                        // reported.
                        if (callback != null) {
                            callback.onClose();
                        }

                        reportClick(2);

                        AdDebugLog.log("ShellLoader", "\u5e7f\u544a\u5173\u95ed\uff0c\u9500\u6bc1\u5e7f\u544a");
                        nativeExpress.destroy();
                    }
                });

        nativeExpress.render();
    }
}
