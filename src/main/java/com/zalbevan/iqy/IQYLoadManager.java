/*
 * Connects the platform's generic load calls to a third-party ad SDK through one shared native
 * loader passed in at construction. Each supported load method builds a slot from the request's
 * slot id and options and starts the SDK's asynchronous load. Each returned SDK ad is wrapped in a
 * matching adapter before it reaches the caller's listener. Draw, full-screen video and plain
 * interstitial requests fail at once.
 */
package com.zalbevan.iqy;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.iqy.core.IqyBannerAdapter;
import com.zalbevan.iqy.core.IqyInterstitialAdapter;
import com.zalbevan.iqy.core.IqyNativeAdapter;
import com.zalbevan.iqy.core.IqyRewardVideoAdapter;
import com.zalbevan.iqy.core.QySplashAdapter;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class IQYLoadManager extends BaseLoadManager {

    /**
     * May be null; the interstitial-express, native and native-express paths check it and report
     * -10000 before building a slot.
     */
    private IQYNative mAdNative;

    public IQYLoadManager(IQYNative nativeAd) {
        mAdNative = nativeAd;
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener listener) {
        // The adapter gets both the loader and the params and runs the load itself; this method
        // adds nothing else.
        IqyRewardVideoAdapter adapter = new IqyRewardVideoAdapter(mAdNative, param);
        adapter.loadRewardVideoAd(listener);
    }

    @Override
    public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener) {
        QySplashAdapter splashAdapter = new QySplashAdapter(mAdNative, param);
        splashAdapter.load(param, listener);
    }

    @Override
    public void loadDraw(ICloudLoadParam param, CloudDrawLoadListener listener) {
        // Fails at once with code 2345000 and a fixed message without touching the SDK;
        // full-screen video and plain interstitial do the same.
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener) {
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", listener);
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener listener) {
        if (param == null) {
            onError(-10000, "param == null", listener);
            return;
        }
        if (mAdNative == null) {
            onError(-10000, "mNative == null", listener);
            return;
        }

        // Audio defaults to muted; the expand param is parsed only to read key_video_mute, and any
        // parse failure is swallowed so the default stays true.
        boolean videoMuted = true;
        try {
            JSONObject jsonObject = new JSONObject(param.getExpandParam());
            videoMuted = jsonObject.optBoolean("key_video_mute", true);
        } catch (Exception ignored) {
        }
        QyAdSlot adSlot = QyAdSlot.newQyAdSlot()
                .codeId(param.getSlotId())
                .isMute(videoMuted)
                .build();
        mAdNative.loadFullScreenAd(adSlot, new IQYNative.FullScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    // Unlike the native paths, this reports -10000 and keeps the SDK code only in
                    // the message, e.g. code 40001 with "no fill" becomes -10000,
                    // "thirdOriginCode:40001 no fill".
                    listener.onError(CloudError.obtain(-10000, "thirdOriginCode:" + code + " " + msg));
                }
            }

            @Override
            public void onFullScreenAdLoad(IQyFullScreenAd iQyFullScreenAd) {
                if (listener != null) {
                    listener.onLoaded(new IqyInterstitialAdapter(iQyFullScreenAd));
                }
            }
        });
    }

    @Override
    public void loadNative(ICloudLoadParam param, CloudNativeLoadListener listener) {
        if (param == null) {
            onError(-10000, "param == null", listener);
            return;
        }
        if (mAdNative == null) {
            onError(-10000, "mNative == null", listener);
            return;
        }

        // Zero or a negative count is raised to 1, so a request for 0 ads still asks the SDK for
        // one.
        int requestCount = param.getRequestCount();
        if (requestCount <= 0) {
            requestCount = 1;
        }

        boolean videoMuted = true;
        try {
            JSONObject jsonObject = new JSONObject(param.getExpandParam());
            videoMuted = jsonObject.optBoolean("key_video_mute", true);
        } catch (Exception ignored) {
        }

        // volumeType maps muted to 0 and sound to 1, the reverse of the boolean's sense.
        QyAdSlot qyNativeAdSlot = QyAdSlot.newQyNativeAdSlot()
                .codeId(param.getSlotId())
                .adType(2)
                .adCount(requestCount)
                .volumeType(videoMuted ? 0 : 1)
                .build();
        mAdNative.loadNativeAd(qyNativeAdSlot, new IQYNative.QYNativeAdListener() {
            @Override
            public void onNativeAdLoad(List<IQyNativeAd> list) {
                if (listener != null) {
                    // A null list from the SDK reaches the listener as null.
                    listener.onLoaded(convert(list));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The qualifier is required: inside this anonymous listener the name onError
                // resolves to its own two-argument method, hiding the inherited three-argument
                // helper. The SDK code passes through as the error code.
                IQYLoadManager.this.onError(code, "thirdOriginCode:" + code + " " + msg, listener);
            }

        });
    }

    /**
     * Wraps ads one-to-one in order into a new list; the input is not modified.
     */
    private List<ICloudNative> convert(List<IQyNativeAd> list) {
        if (list == null) {
            return null;
        }
        List<ICloudNative> cloudNativeList = new ArrayList<>();
        for (IQyNativeAd iQyNativeAd : list) {
            cloudNativeList.add(new IqyNativeAdapter(iQyNativeAd));
        }
        return cloudNativeList;
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener listener) {
        if (param == null) {
            onError(-10000, "param == null", listener);
            return;
        }
        if (mAdNative == null) {
            onError(-10000, "mNative == null", listener);
            return;
        }

        boolean videoMuted = true;
        try {
            JSONObject jsonObject = new JSONObject(param.getExpandParam());
            videoMuted = jsonObject.optBoolean("key_video_mute", true);
        } catch (Exception ignored) {
        }
        // Served by the SDK's banner type. Each load yields one ad, so the listener always gets a
        // single-element immutable list.
        QyAdSlot adSlot = QyAdSlot.newQyAdSlot()
                .codeId(param.getSlotId())
                .bannerStyle(QyBannerStyle.QYBANNER_TITLEBELOW)
                .supportDeeplink(true)
                .isMute(videoMuted)
                .build();
        mAdNative.loadBannerAd(adSlot, new IQYNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(IQyBanner iQyBanner) {
                if (listener != null) {
                    listener.onLoaded(Collections.singletonList(new IqyBannerAdapter(iQyBanner)));
                }
            }

            @Override
            public void onError(int code, String msg) {
                IQYLoadManager.this.onError(code, "thirdOriginCode:" + code + " " + msg, listener);
            }
        });
    }
}
