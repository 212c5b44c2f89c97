/*
 * Loads and shows one unified interstitial or full-screen ad, choosing between the two by the
 * sdkChannel value read from the load parameters' extra JSON. loadInterstitial builds the SDK ad
 * and a listener that reports load success or failure to the load listener. That listener also
 * relays exposure, click and close events to the interaction listener. Render results are
 * coordinated between the SDK render callbacks and render(): each side records its own flag and
 * checks the other's. notifyRenderSuccess and notifyRenderFail return early once callbackSent is
 * set, so later render results are dropped. setVideoListener, showInterstitial, destroy and the
 * bidding methods act on the ad created by loadInterstitial and have no effect before it.
 */
package com.zalbevan.gdt.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.gdt.GdtLoadManager;
import com.zalbevan.gdt.GdtSdkManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GdtInterstitialExpress extends BaseInterstitialExpress {
    public UnifiedInterstitialAD ad;
    //bidding token; when present, the win price is reported via setBidECPM
    public String token;

    //render callbacks may arrive before render(); the result is delivered once both have happened
    public AtomicBoolean renderSucceeded;
    public AtomicBoolean renderFailed;
    /**
     * Set by render(). Its null value before that is what the render callbacks treat as "not
     * rendered yet".
     */
    public AtomicBoolean rendered;
    /**
     * Stays null until the first notifyRenderSuccess or notifyRenderFail call; after that, both
     * methods return at once.
     */
    public AtomicBoolean callbackSent;
    public ICloudInterstitialExpress.CloudInterstitialInteractionListener interactionListener;
    //10033 = interstitial, 10034 = full screen
    public int sdkChannel;

    /**
     * Parses the price from adm once and reports it through exactly one of the two calls, chosen
     * by the token. Nothing is reported if no ad has been created.
     */
    @Override
    public void biddingSuccess(String adm) {
        if (ad != null) {
            int bidEcpm = GdtLoadManager.getIntBidEcpm(adm);
            if (!TextUtils.isEmpty(token)) {
                ad.setBidECPM(bidEcpm);
            } else {
                ad.sendWinNotification(bidEcpm);
            }
        }
    }

    /**
     * Sends this ad's own price parsed from adm, then secondPrice unchanged, with an empty reason
     * string.
     */
    @Override
    public void biddingFailed(int secondPrice, String adm) {
        if (ad != null) {
            ad.sendLossNotification(GdtLoadManager.getIntBidEcpm(adm), secondPrice, "");
        }
    }

    /**
     * Returns 0 when no ad exists, whereas getECPMLevel defers to the base class in that case.
     */
    public int getEcpm() {
        return ad != null ? ad.getECPM() : 0;
    }

    /**
     * Returns the channel parsed in loadInterstitial. It stays 0 when the extra JSON lacked
     * KEY_SDK_CHANNEL, which matches neither of the two channels.
     */
    @Override
    public int getSdkChannelId() {
        return sdkChannel;
    }

    @Override
    public String getECPMLevel() {
        if (ad != null) {
            return String.valueOf(ad.getECPM());
        }
        return super.getECPMLevel();
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {

    }
    
    /**
     * Marks rendering as requested, then delivers any result the SDK already reported. For
     * example, if onRenderSuccess fires first, rendered is still null and nothing is sent;
     * render() then sees renderSucceeded and calls notifyRenderSuccess. Success is checked before
     * failure, so success wins if both flags are set.
     */
    @Override
    public void render() {
        rendered = new AtomicBoolean(true);
        if (renderSucceeded != null && renderSucceeded.get()) {
            notifyRenderSuccess();
        } else if (renderFailed != null && renderFailed.get()) {
            notifyRenderFail();
        }
    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener cloudInterstitialInteractionListener) {
        this.interactionListener = cloudInterstitialInteractionListener;
    }

    /**
     * Has effect only if loadInterstitial has already created ad; otherwise the listener is
     * ignored. Only init, start, pause, complete and error are relayed to it.
     */
    @Override
    public void setVideoListener(CloudVideoListener listener) {
        if (ad != null) {
            ad.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                    if (listener != null) {
                        listener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady(long videoDuration) {

                }

                @Override
                public void onVideoStart() {
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (listener != null) {
                        listener.onVideoPause();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoCompleted();
                    }
                }

                // Uses the same -10000 and "onError" fallback when the SDK supplies no error
                // object.
                @Override
                public void onVideoError(AdError adError) {
                    int errCode = -10000;
                    String message = "onError";
                    if (adError != null) {
                        errCode = adError.getErrorCode();
                        message = adError.getErrorMsg();
                    }
                    if (listener != null) {
                        listener.onVideoError(CloudError.obtain(errCode, message));
                    }
                }

                @Override
                public void onVideoPageOpen() {

                }

                @Override
                public void onVideoPageClose() {

                }
            });
        }
    }

    /**
     * Uses show() for channel 10033 and showFullScreenAD() for 10034; any other channel shows
     * nothing and reports nothing. When the ad is missing or invalid, a debug line is logged and
     * onClose is sent, so the interaction listener still receives a closing event.
     */
    @Override
    public void showInterstitial(Activity activity) {
        if (ad != null && ad.isValid()) {
            if (sdkChannel == 10033) {
                ad.show(activity);
            } else if (sdkChannel == 10034) {
                ad.showFullScreenAD(activity);
            }
        } else {
            LogUtil.d("GdtInterstitialExpress", "\u5e7f\u544a\u4e0d\u5408\u6cd5 \u4e0d\u652f\u6301\u5c55\u793a");
            if (interactionListener != null) {
                interactionListener.onClose();
            }
        }
    }

    /**
     * Releases the SDK ad, but the field keeps its reference afterwards.
     */
    @Override
    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    /**
     * Checks run in this order: null param, non-Activity context, extras parsing, then empty
     * slotId. Each failure reports code -10000 through notifyLoadError and returns without
     * creating an ad. Success is reported later from onADReceive, not by this method.
     */
    public void loadInterstitial(ICloudLoadParam cloudLoadParam, ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        if (cloudLoadParam == null) {
            notifyLoadError(-10000, "loadInterstitialExpress param == null", listener);
            return;
        }

        Context context = cloudLoadParam.getContext();
        if (!(context instanceof Activity)) {
            notifyLoadError(-10000, "loadInterstitialExpress context not Activity", listener);
            return;
        }

        Activity activity = (Activity) context;
        String slotId = cloudLoadParam.getSlotId();
        String expandParam = cloudLoadParam.getExpandParam();
        // Malformed JSON is caught and printed, and sdkChannel keeps its current value; from the
        // initial 0, the load then fails with the channel error below.
        if (!TextUtils.isEmpty(expandParam)) {
            try {
                JSONObject jsonObject = new JSONObject(expandParam);
                // The has() check keeps the current channel when the key is absent, and optInt
                // yields 0 when the value is not a number.
                if (jsonObject.has("KEY_SDK_CHANNEL")) {
                    sdkChannel = jsonObject.optInt("KEY_SDK_CHANNEL");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(slotId)) {
            UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    if (listener != null) {
                        listener.onLoaded(GdtInterstitialExpress.this);
                    }
                }

                @Override
                public void onVideoCached() {

                }

                // Keeps the SDK's code as the error code and also puts it in the message. For
                // example, code 100 with message "msg" becomes "thirdOriginCode:100 msg".
                @Override
                public void onNoAD(AdError adError) {
                    int errCode = -10000;
                    String message = "onError";
                    if (adError != null) {
                        errCode = adError.getErrorCode();
                        message = adError.getErrorMsg();
                    }
                    notifyLoadError(errCode, "thirdOriginCode:" + errCode + " " + message, listener);
                }

                @Override
                public void onADOpened() {

                }

                // Exposure and click both pass null as the view argument to the interaction
                // listener.
                @Override
                public void onADExposure() {
                    if (interactionListener != null) {
                        interactionListener.onShow(null);
                    }
                }

                @Override
                public void onADClicked() {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }

                // Records success, but delivers it only if render() has already run; otherwise
                // render() delivers it later.
                @Override
                public void onRenderSuccess() {
                    renderSucceeded = new AtomicBoolean(true);
                    if (rendered != null && rendered.get()) {
                        notifyRenderSuccess();
                    }
                }

                // Mirrors onRenderSuccess for failure. If both callbacks fire before render(),
                // success is the one delivered.
                @Override
                public void onRenderFail() {
                    renderFailed = new AtomicBoolean(true);
                    if (rendered != null && rendered.get()) {
                        notifyRenderFail();
                    }
                }
            };

            // The token fetched here decides which constructor is used, and it is kept for the
            // bidding methods. The token-taking constructor receives null as its fourth argument.
            token = GdtSdkManager.getToken(cloudLoadParam);
            if (!TextUtils.isEmpty(token)) {
                ad = new UnifiedInterstitialAD(activity, slotId, adListener, null, token);
            } else {
                ad = new UnifiedInterstitialAD(activity, slotId, adListener);
            }

            // Videos play muted both in the ad and on its detail page. The option is set before
            // either load call is made.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(1)
                    .setAutoPlayMuted(true)
                    .setDetailPageMuted(true)
                    .build();
            ad.setVideoOption(videoOption);

            // The channel decides the load call. With any other value, the ad object has already
            // been built, but no load is started and an error is reported.
            if (sdkChannel == 10033) {
                ad.loadAD();
            } else if (sdkChannel == 10034) {
                ad.loadFullScreenAD();
            } else {
                notifyLoadError(-10000, "\u8bf7\u6c42\u5e7f\u544a\u6e90\u7c7b\u578b\u4e0d\u5b58\u5728", listener);
            }

        } else {
            notifyLoadError(-10000, "loadInterstitialExpress TextUtils.isEmpty(slotId)", listener);
        }
    }

    /**
     * callbackSent is set before the listener is called, so a render notification triggered from
     * inside the listener is dropped too.
     */
    public final void notifyRenderSuccess() {
        if (callbackSent != null && callbackSent.get()) {
            return;
        }
        callbackSent = new AtomicBoolean(true);
        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    public final void notifyRenderFail() {
        if (callbackSent != null && callbackSent.get()) {
            return;
        }
        callbackSent = new AtomicBoolean(true);
        if (interactionListener != null) {
            interactionListener.onRenderFail("onRenderFail");
        }
    }

    /**
     * Wraps the code and message in a CloudError, and silently drops the error when listener is
     * null.
     */
    public final void notifyLoadError(int code, String msg, ICloudLoadManager.CloudInterstitialExpressLoadListener listener) {
        if (listener != null) {
            listener.onError(CloudError.obtain(code, msg));
        }
    }

}
