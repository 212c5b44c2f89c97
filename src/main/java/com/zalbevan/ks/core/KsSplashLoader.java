/*
 * Loads and shows one KS splash ad within the shell's BaseSplash flow. createRequest hands out an
 * inner SplashRequest whose realRequest asks the SDK's load manager for a splash and stores the
 * result in splashAd before reporting the load. show then builds the SDK's splash view once, wires
 * its callbacks to the base class's present, show, click, skip and dismiss hooks, and adds it
 * full-size to the container. The bidding methods report results to the loaded splashAd and do
 * nothing before a load.
 */
package com.zalbevan.ks.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.ks.KsLoadManager;
import com.zalbevan.ks.KsSdkManager;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * The KS splash: loads a KsSplashScreenAd and shows its view in the container. The SDK counts down
 * and closes the splash itself; a custom skip view, when given, skips it.
 */
public class KsSplashLoader extends BaseSplash {
    /**
     * Written by the load callback and read by show, the eCPM getter and the bidding methods. It
     * stays null until a load succeeds.
     */
    public KsSplashScreenAd splashAd;
    /**
     * Built by the first show and kept, so later shows reuse the same view and its listener.
     */
    public View splashView;

    public KsSplashLoader(ICloudLoadParam param) {
        super(param);
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public boolean notNeedCountDown() {
        return true;
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }

    /**
     * An inner class, so the SDK callback can write the outer loader's splashAd and pass the
     * loader itself to onLoaded.
     */
    public class SplashRequest extends BaseSplashRequest {
        @Override
        public void realRequest(@NonNull ICloudLoadParam param) {
            com.kwad.sdk.api.KsLoadManager loadManager = KsSdkManager.getKsLoadManager();
            // Without the SDK's load manager no request can be made, so the request fails at once
            // with -10000.
            if (loadManager == null) {
                onError(CloudError.obtain(-10000, "loadSplashAd mKsLoadManager == null"));
                return;
            }
            loadManager.loadSplashScreenAd(KsLoadManager.getAdScene(param), new com.kwad.sdk.api.KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // The qualified call is needed because this anonymous listener has its own
                    // onError(int, String). getCloudErrorCode maps the code while the message
                    // keeps the raw one, so code 5 with message "m" gives "thirdOriginCode:5 m".
                    SplashRequest.this.onError(CloudError.obtain(KsLoadManager.getCloudErrorCode(code),
                            "thirdOriginCode:" + code + " " + msg));
                }

                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                    // Stored before onLoaded so code reacting to the load sees the ad.
                    splashAd = ad;
                    if (ad != null) {
                        onLoaded(KsSplashLoader.this);
                    } else {
                        SplashRequest.this.onError(CloudError.obtain(-10000, "onSplashScreenAdLoad ad == null"));
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        if (splashAd == null || mContainer == null) {
            // When both are null, the missing ad is reported rather than the missing container.
            onShowError(splashAd == null ? "KsSplashScreenAd is null" : "container is null");
            return;
        }
        if (splashView == null) {
            // The loader's context is preferred, with the container's context as the fallback.
            splashView = splashAd.getView(mContext != null ? mContext : mContainer.getContext(),
                    new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            onClick(mContainer);
                        }

                        @Override
                        public void onAdShowError(int code, String extra) {
                            onShowError(extra + "--code:" + code);
                        }

                        @Override
                        public void onAdShowEnd() {
                            onDismiss();
                        }

                        @Override
                        public void onAdShowStart() {
                            // The start of the SDK's display fires three hooks in this order:
                            // present, show success, then show with the container.
                            onPresent();
                            onShowSuccess();
                            onShow(mContainer);
                        }

                        @Override
                        public void onSkippedAd() {
                            onSkip();
                        }
                    });
        }
        if (mSkipView != null) {
            // A custom skip view ends the splash through the base onSkip. Setting it on each show
            // replaces the earlier click listener.
            mSkipView.setOnClickListener(v -> onSkip());
        }
        // Android refuses to add a view that still has a parent, so a repeated show first detaches
        // the cached view from its old parent.
        if (splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        mContainer.addView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getSplashView() {
        return splashView;
    }

    @Override
    public String getECPMLevel() {
        if (splashAd != null) {
            return String.valueOf(splashAd.getECPM());
        }
        // Before a load, the base class value is returned.
        return super.getECPMLevel();
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (splashAd != null) {
            splashAd.setBidEcpm(KsLoadManager.getIntBidEcpm(ecpm));
        }
    }

    @Override
    public void biddingFailed(int code, String message) {
        if (splashAd != null) {
            // Loss notices go to reportAdExposureFailed with a reason from buildReason; this form
            // passes a null condition.
            splashAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, null));
        }
    }

    @Override
    public void biddingFailed(int code, String message, String condition) {
        if (splashAd != null) {
            splashAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, condition));
        }
    }
}
