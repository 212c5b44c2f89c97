// Stand-in for com.qq.e.ads.splash.SplashAD, the GDT SDK splash. fetchAdOnly answers on the main thread:
// loaded, or onNoAD by the fill rule of standin.ads.AdStandIn (posId or token with "nofill": 5004; empty:
// 4001). showAd puts the placeholder splash (with its skip button) into the container: present, exposure,
// a tick a second, clicks, dismissed when skipped or when its time runs out. The placeholder has no
// zoom-out mode, so onZoomOut is never called.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.ads.AdStandIn;

public class SplashAD {
    private static final int COLOR = 0xFF2E9E5B;
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final Context context;
    private final String posId;
    private final SplashADZoomOutListener listener;
    private final int fetchDelay;
    private final String token;
    private final int ecpm;
    private boolean loaded;
    private AdStandIn.SplashRun run;
    private int bidEcpm;
    private int winPrice;
    private int lossPrice;
    private int lossReason;
    private String lossAdnId;

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay, null);
    }

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener, int fetchDelay, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
        this.token = token;
        this.ecpm = AdStandIn.ecpm(posId);
    }

    public void fetchAdOnly() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = AdError.refusal(posId);
            if (error == null && AdStandIn.isNoFill(token)) {
                error = new AdError(AdError.NO_AD, "no ad");
            }
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + VALID_MS);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) {
            if (listener != null) {
                listener.onNoAD(new AdError(AdError.NO_AD, loaded ? "container is null" : "ad not loaded"));
            }
            return;
        }
        loaded = false;
        FrameLayout view = AdStandIn.splashView(context, "GDT", posId, COLOR);
        run = AdStandIn.showSplash(container, view, true, new AdStandIn.SplashEvents() {
            @Override
            public void onShow() {
                listener.onADPresent();
                listener.onADExposure();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                listener.onADTick(millisUntilFinished);
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onSkip() {
                listener.onADDismissed();
            }

            @Override
            public void onTimeOver() {
                listener.onADTick(0);
                listener.onADDismissed();
            }
        });
    }

    /** Without a zoom-out mode there is no animation to finish. */
    public void zoomOutAnimationFinish() {
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidECPM(int price) {
        this.bidEcpm = price;
    }

    public void sendWinNotification(int price) {
        this.winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        this.lossPrice = price;
        this.lossReason = reason;
        this.lossAdnId = adnId;
    }
}
