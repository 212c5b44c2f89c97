/*
 * Turns each ad request into a Tanx SDK call and reports back through the cloud listener contract.
 * Splash loading is handed to AliSplash. Feed and template-feed loads each create a fresh loader
 * with createAdLoader, build the slot with generateParams, and wrap every returned ad together
 * with that loader. A missing loader, an empty result or an SDK error goes to the listener as code
 * -10000, and a timeout does too. Interstitials reuse the feed path. Static helpers send a loaded
 * ad's auction outcome to the SDK, converting the price text with getLongPrice.
 */
package com.zalbevan.ali;

import android.content.Context;
import android.text.TextUtils;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.browser.TanxBrowserActivity;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.TanxSdk;
import com.zalbevan.ali.core.AliFeedExpressNative;
import com.zalbevan.ali.core.AliFeedNative;
import com.zalbevan.ali.core.AliSplash;
import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudNativeExpress;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the Tanx ads: splash (AliSplash), self-rendered feed ads (AliFeedNative) and template feed
 * ads (AliFeedExpressNative); native interstitials are feed ads. The other ad types fail at once
 * with 2345000. Each load takes its own SDK loader, which the wrapped ads keep for their bidding
 * results.
 */
public class AliLoadManager extends BaseLoadManager {

    /**
     * The Tanx slot of a request: the slot id as pid and the request count (at least 1). A null
     * param gives an empty slot.
     */
    public static TanxAdSlot generateParams(ICloudLoadParam param) {
        TanxAdSlot.Builder builder = new TanxAdSlot.Builder();
        if (param != null) {
            // A count of zero or below becomes 1, so 0 or -3 request one ad, while 5 stays 5.
            int count = param.getRequestCount();
            builder.pid(param.getSlotId()).adCount(count <= 0 ? 1 : count);
        }
        return builder.build();
    }

    /**
     * Tells the SDK whether the ad won its auction, with the price (truncated to a whole number;
     * empty or unparsable text gives 0), and hands the ads the SDK returns for showing to the
     * listener. Nothing happens without a loader or an ad.
     */
    public static void setBidResult(ITanxAdLoader loader, ITanxAd ad, boolean win, String price,
                                    ITanxAdLoader.OnBiddingListener listener) {
        if (loader == null || ad == null) {
            return;
        }
        try {
            // Win flag and price are written only when the ad carries bidding info; otherwise the
            // loader is still told about the ad as it is.
            TanxBiddingInfo biddingInfo = ad.getBiddingInfo();
            if (biddingInfo != null) {
                biddingInfo.setBidResult(win);
                biddingInfo.setWinPrice(getLongPrice(price));
                ad.setBiddingResult(biddingInfo);
            }
            // The SDK call takes a list, so the single ad is wrapped in a one-element list.
            List<ITanxAd> ads = new ArrayList<>();
            ads.add(ad);
            loader.biddingResult(ads, listener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * "12.9" gives 12; empty or unparsable text gives 0.
     */
    public static long getLongPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0;
        }
        try {
            // The cast truncates toward zero: "12.9" gives 12 and "-3.7" gives -3. "NaN" gives 0,
            // and values past the long range clamp to Long.MAX_VALUE or MIN_VALUE. Text such as
            // "abc" throws and falls to the catch below.
            long result = (long) Double.parseDouble(price);
            LogUtil.d("Ali getLongPrice:" + result);
            return result;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return 0;
        }
    }

    /**
     * A new SDK loader for one request, on the application context; null without a context or
     * before the SDK is initialised.
     */
    private ITanxAdLoader createAdLoader(ICloudLoadParam param) {
        // A null param or a param without a context gives no loader, which the load methods report
        // as error -10000.
        Context context = param != null ? param.getContext() : null;
        if (context == null) {
            return null;
        }
        // The loader is given the application context, so it never holds the caller's activity.
        return TanxSdk.getSDKManager().createAdLoader(context.getApplicationContext());
    }

    @Override
    public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener) {
        // Each splash request gets its own AliSplash, which receives the param both at
        // construction and at load.
        new AliSplash(param).load(param, listener);
    }

    @Override
    public void loadNative(ICloudLoadParam param, CloudNativeLoadListener listener) {
        // A new loader is made on every call and is never shared. The callback below captures it,
        // and so does every wrapped ad.
        ITanxAdLoader adLoader = createAdLoader(param);
        if (adLoader == null) {
            onError(-10000, "loadNative mTanxAdLoader == null", listener);
            return;
        }
        adLoader.loadFeedAd(generateParams(param), new ITanxAdLoader.OnAdLoadListener<ITanxFeedAd>() {
            @Override
            public void onLoaded(List<ITanxFeedAd> ads) {
                // An empty or null result is treated as a failure, not as a successful load with
                // no ads.
                if (ads == null || ads.isEmpty()) {
                    AliLoadManager.this.onError(-10000, "loadNative list is null or empty", listener);
                    return;
                }
                List<ICloudNative> cloudNatives = new ArrayList<>();
                for (ITanxFeedAd ad : ads) {
                    // Every ad is paired with the loader that produced it, so its later bidding
                    // result goes to the same loader.
                    cloudNatives.add(new AliFeedNative(adLoader, ad));
                }
                // With a null listener the wrapped ads are dropped.
                if (listener != null) {
                    listener.onLoaded(cloudNatives);
                }
            }

            @Override
            public void onTimeOut() {
                // The timeout builds its CloudError here rather than going through the inherited
                // onError.
                if (listener != null) {
                    listener.onError(CloudError.obtain(-10000, "timeout", -200));
                }
            }

            @Override
            public void onError(TanxError error) {
                // A null SDK error yields a null log message and an empty suffix after the
                // "thirdOriginCode:-10000 " prefix.
                logDebug(-10000, error != null ? error.getMessage() : null);
                AliLoadManager.this.onError(-10000,
                        "thirdOriginCode:-10000 " + (error != null ? error.getMessage() : ""), listener);
            }
        });
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener listener) {
        // Follows the same steps as loadNative, but wraps template ads in AliFeedExpressNative.
        ITanxAdLoader adLoader = createAdLoader(param);
        if (adLoader == null) {
            onError(-10000, "loadNativeExpress mTanxAdLoader == null", listener);
            return;
        }
        adLoader.loadFeedExpressAd(generateParams(param), new ITanxAdLoader.OnAdLoadListener<ITanxFeedExpressAd>() {
            @Override
            public void onLoaded(List<ITanxFeedExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    // As with feed ads, an empty template result is reported as a failure.
                    AliLoadManager.this.onError(-10000, "loadNativeExpress list is null or empty", listener);
                    return;
                }
                List<ICloudNativeExpress> expressList = new ArrayList<>();
                for (ITanxFeedExpressAd ad : ads) {
                    expressList.add(new AliFeedExpressNative(adLoader, ad));
                }
                if (listener != null) {
                    listener.onLoaded(expressList);
                }
            }

            @Override
            public void onTimeOut() {
                if (listener != null) {
                    listener.onError(CloudError.obtain(-10000, "timeout", -200));
                }
            }

            @Override
            public void onError(TanxError error) {
                logDebug(-10000, error != null ? error.getMessage() : null);
                AliLoadManager.this.onError(-10000,
                        "thirdOriginCode:-10000 " + (error != null ? error.getMessage() : ""), listener);
            }
        });
    }

    /**
     * Interstitials are served as feed ads and handed over unchanged.
     */
    @Override
    public void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener listener) {
        // The feed ads reach the interstitial listener as the same ICloudNative list. Every
        // failure, including a missing loader, passes through unchanged.
        loadNative(param, new CloudNativeLoadListener() {
            @Override
            public void onLoaded(List<ICloudNative> ads) {
                if (listener != null) {
                    listener.onLoaded(ads);
                }
            }

            @Override
            public void onError(CloudError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener listener) {
        // Template interstitials are not served and fail at once with the base class's
        // not-supported code and message.
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener listener) {
        // Reward video fails at once in the same way.
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, listener);
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener listener) {
        // Full-screen video fails at once in the same way.
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, listener);
    }

    @Override
    public void loadDraw(ICloudLoadParam param, CloudDrawLoadListener listener) {
        // Draw ads fail at once in the same way.
        onError(ERROR_NOT_SUPPORTED, MSG_NOT_SUPPORTED, listener);
    }

    @Override
    public List<String> getSdkLandingActivityNameList() {
        // A new list is built on each call, naming only the SDK's browser activity that opens ad
        // landing pages.
        List<String> list = new ArrayList<>();
        list.add(TanxBrowserActivity.class.getName());
        return list;
    }
}
