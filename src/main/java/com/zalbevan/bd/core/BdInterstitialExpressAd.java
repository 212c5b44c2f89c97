/*
 * Loads and shows an express interstitial through the SDK's ExpressInterstitialAd, relaying the
 * load outcome to a load listener and display events to the CloudInterstitialInteractionListener
 * set separately. The caller invokes load() first, which creates the SDK ad that render() and
 * showInterstitial() then act on. Render success or failure depends on two events that may arrive
 * in either order, the caller's render() and the SDK's cache callback. Flags record each of them,
 * and whichever arrives second sends the single render callback. Close is funnelled through
 * dispatchClose(), which lets only its first call through, whether the close comes from the SDK or
 * from a failed show attempt.
 */
package com.zalbevan.bd.core;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.zalbevan.bd.BdLoadManager;
import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * @description: 插屏渲染后的 Ad
 */
public class BdInterstitialExpressAd extends BaseInterstitialExpress {

    /**
     * This is set after the first onClose and never reset, so one instance reports close only
     * once.
     */
    public AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * These start null and are later replaced with a true instance rather than set. That is why
     * every reader checks for null before get(); null means the event has not happened yet.
     */
    public AtomicBoolean renderRequested;
    public AtomicBoolean renderCallbackSent;
    public AtomicBoolean cacheSucceeded;
    public AtomicBoolean cacheFailed;

    public ICloudInterstitialExpress.CloudInterstitialInteractionListener interactionListener;

    public ExpressInterstitialAd ad;


    @Override
    public int getSdkChannelId() {
        return 10044;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {
    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void biddingFailed(int lossEcpm, String lossCode) {
        if (ad != null) {
            ad.biddingFail(String.valueOf(lossEcpm));
        }
    }

    @Override
    public void biddingFailed(int lossEcpm, String lossCode, String winAdn) {
        if (ad != null) {
            HashMap<String, Object> extraMap = BdLoadManager.buildWinInfo(lossCode, winAdn);
            // A null or empty win-info map falls back to the report without winner details.
            if (extraMap == null || extraMap.isEmpty()) {
                ad.biddingFail(String.valueOf(lossEcpm));
            } else {
                ad.biddingFail(String.valueOf(lossEcpm), extraMap);
            }
        }
    }

    @Override
    public void biddingSuccess(String winEcpm) {
        if (ad != null) {
            ad.biddingSuccess(winEcpm);
        }
    }

    /**
     * The listener is cleared too, so interaction events arriving after destroy reach no one, and
     * the bidding and eCPM calls fall back to defaults.
     */
    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
        interactionListener = null;
        ad = null;
    }

    @Override
    public String getECPMLevel() {
        if (ad != null) {
            return ad.getECPMLevel();
        }
        return super.getECPMLevel();
    }

    public void load(ICloudLoadParam param, ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        // A null param returns without touching the listener, so the caller gets neither onLoaded
        // nor onError.
        if (param == null) {
            return;
        }
        String expandParam = param.getExpandParam();

        boolean showDialog = false;

        // The expand param is read as a JSON object. A missing key, an empty string or unparsable
        // JSON all leave the dialog flag false.
        if (!TextUtils.isEmpty(expandParam)) {
            try {
                JSONObject extObject = new JSONObject(expandParam);
                showDialog = extObject.optBoolean("key_show_download_dialog");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        ad = new ExpressInterstitialAd(param.getContext(), param.getSlotId());
        ad.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onNoAd(int code, String msg) {
                // Both no-ad and load failure reach the listener as onError, carrying the SDK's
                // code and message.
                if (listener != null) {
                    listener.onError(CloudError.obtain(code, msg));
                }
            }

            @Override
            public void onADLoaded() {
                if (listener != null) {
                    listener.onLoaded(BdInterstitialExpressAd.this);
                }
            }

            @Override
            public void onAdCacheSuccess() {
                LogUtil.d("BdInterstitialExpress onAdCacheSuccess");

                // Cache success completes rendering only if render() was already called. Otherwise
                // render() will later see this flag and dispatch by itself.
                cacheSucceeded = new AtomicBoolean(true);

                if (renderRequested != null && renderRequested.get()) {
                    dispatchRenderSuccess();
                }
            }

            @Override
            public void onAdCacheFailed() {
                LogUtil.d("BdInterstitialExpress onAdCacheFailed");

                cacheFailed = new AtomicBoolean(true);

                if (renderRequested != null && renderRequested.get()) {
                    dispatchRenderFail();
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                if (listener != null) {
                    listener.onError(CloudError.obtain(code, message));
                }
            }

            @Override
            public void onADExposed() {

                if (interactionListener != null) {
                    interactionListener.onShow(null);
                }
            }

            @Override
            public void onADExposureFailed() {
                LogUtil.d("BdInterstitialExpress onADExposureFailed");

                // A failed exposure is treated as a close, so the caller is not left waiting for
                // one.
                dispatchClose();
            }

            @Override
            public void onAdClose() {

                dispatchClose();
            }

            @Override
            public void onAdClick() {
                if (interactionListener != null) {
                    interactionListener.onClick(null);
                }
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.d("BdInterstitialExpress onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.d("BdInterstitialExpress onVideoDownloadFailed");
            }
        });

        ad.setDialogFrame(showDialog);
        ad.load();
    }

    @Override
    public void render() {
        // Example: if the cache succeeded earlier, this call sends onRenderSuccess at once. If no
        // cache callback has come yet, nothing is sent here, and the later callback sees
        // renderRequested and dispatches. Success is checked before failure.
        renderRequested = new AtomicBoolean(true);

        if (cacheSucceeded != null && cacheSucceeded.get()) {
            //缓存成功后调用了 render
            dispatchRenderSuccess();
        } else if (cacheFailed != null && cacheFailed.get()) {
            //缓存失败后调用了 render
            dispatchRenderFail();
        }
    }

    @Override
    public void showInterstitial(Activity activity) {
        String msg = "";

        // A missing ad or activity, or an ad that is not ready yet, is reported as a close rather
        // than an error. A show attempt that cannot display therefore still ends with onClose.
        if (ad == null || activity == null) {
            msg = "BdInterstitialExpress mInterstitialAd or activity is null";
            LogUtil.d(msg);
            dispatchClose();
            return;
        }

        if (ad.isReady()) {
            LogUtil.d("BdInterstitialExpress isReady showInterstitial");
            ad.show(activity);
            return;
        }
        msg = "BdInterstitialExpress not ready";

        LogUtil.d(msg);
        dispatchClose();
    }

    public final void dispatchClose() {
        if (closed.get()) {
            return;
        }

        closed.set(true);

        if (interactionListener != null) {
            interactionListener.onClose();
        }
    }

    public final void dispatchRenderSuccess() {
        // renderCallbackSent is shared with dispatchRenderFail, so only the first of success or
        // failure reaches the listener.
        if (renderCallbackSent != null && renderCallbackSent.get()) {
            return;
        }

        renderCallbackSent = new AtomicBoolean(true);

        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    public final void dispatchRenderFail() {
        if (renderCallbackSent != null && renderCallbackSent.get()) {
            return;
        }

        renderCallbackSent = new AtomicBoolean(true);

        if (interactionListener != null) {
            interactionListener.onRenderFail("插屏广告素材加载失败");
        }
    }

}
