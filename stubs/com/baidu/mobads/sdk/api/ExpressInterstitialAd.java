// Stand-in for com.baidu.mobads.sdk.api.ExpressInterstitialAd, the BD SDK template interstitial. load()
// answers on the main thread: loaded and cached, or by the fill rule of standin.ads.AdStandIn (ad place id
// containing "nofill": onNoAd(0, ...); empty: onAdFailed(1040001, ...)). show() puts the full-screen
// placeholder over the activity: exposed, clicks, close. A shown or destroyed ad is no longer ready.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import standin.ads.AdStandIn;

public class ExpressInterstitialAd extends BdAd {
    private final Context context;
    private ExpressInterstitialListener listener;
    private boolean dialogFrame;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(adPlaceId);
        this.context = context;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) {
        this.dialogFrame = dialogFrame;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            String refusal = refusal(adPlaceId, null);
            if (refusal != null) {
                if (AdStandIn.isEmptySlot(adPlaceId)) {
                    listener.onAdFailed(ERROR_AD_PLACE_ID, refusal);
                } else {
                    listener.onNoAd(ERROR_NO_AD, refusal);
                }
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready || listener == null) {
            return;
        }
        Activity target = activity != null ? activity : AdStandIn.activityOf(context);
        boolean shown = AdStandIn.showFullScreen(target, NETWORK, "interstitial", adPlaceId, COLOR,
                new AdStandIn.FullScreenEvents() {
                    @Override
                    public void onShow() {
                        listener.onADExposed();
                    }

                    @Override
                    public void onClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onClose(boolean completed) {
                        listener.onAdClose();
                    }
                });
        if (shown) {
            ready = false;
        } else {
            listener.onADExposureFailed();
        }
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
