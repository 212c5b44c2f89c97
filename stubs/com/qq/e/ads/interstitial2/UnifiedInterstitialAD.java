// Stand-in for com.qq.e.ads.interstitial2.UnifiedInterstitialAD, the GDT SDK interstitial (half-screen or
// full-screen). loadAD / loadFullScreenAD answer on the main thread: received, cached and rendered, or
// onNoAD by the fill rule of standin.ads.AdStandIn (posId or token with "nofill": 5004; empty: 4001).
// show / showFullScreenAD put the full-screen placeholder over the activity: opened, exposure, clicks,
// the video's start and end, closed. A shown or destroyed ad is no longer valid.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.ads.AdStandIn;

public class UnifiedInterstitialAD {
    private static final int COLOR = 0xFF2E9E5B;

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Map<String, String> params;
    private final String token;
    private final int ecpm;
    private VideoOption videoOption;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    private int bidEcpm;
    private int winPrice;
    private int lossPrice;
    private int lossReason;
    private String lossAdnId;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this(activity, posId, listener, null, null);
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener,
                                 Map<String, String> params, String token) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
        this.params = params;
        this.token = token;
        this.ecpm = AdStandIn.ecpm(posId);
    }

    /**
     * The option is kept but nothing in this stub reads it, so it has no effect on playback; the
     * GDT SDK applies these video settings to the interstitial's video.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        AdStandIn.post(() -> {
            if (destroyed || listener == null) {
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
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidECPM(int price) {
        this.bidEcpm = price;
    }

    /**
     * Only records the price here; the GDT SDK reports the winning bid back to its ad network.
     */
    public void sendWinNotification(int price) {
        this.winPrice = price;
    }

    /**
     * Only stores the losing price, reason and winner id; the GDT SDK sends them on as a loss
     * report.
     */
    public void sendLossNotification(int price, int reason, String adnId) {
        this.lossPrice = price;
        this.lossReason = reason;
        this.lossAdnId = adnId;
    }

    public void show(Activity activity) {
        showAd(activity, "interstitial");
    }

    public void showFullScreenAD(Activity activity) {
        showAd(activity, "full-screen interstitial");
    }

    private void showAd(Activity showIn, String format) {
        if (!isValid()) {
            return;
        }
        Activity target = showIn != null ? showIn : activity;
        boolean started = AdStandIn.showFullScreen(target, "GDT", format, posId, COLOR, new AdStandIn.FullScreenEvents() {
            @Override
            public void onShow() {
                listener.onADOpened();
                listener.onADExposure();
                if (mediaListener != null) {
                    mediaListener.onVideoInit();
                    mediaListener.onVideoReady(AdStandIn.PLAY_MS);
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onComplete() {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
            }

            @Override
            public void onClose(boolean completed) {
                listener.onADClosed();
            }
        });
        shown = started;
    }

    public void destroy() {
        destroyed = true;
        mediaListener = null;
    }
}
