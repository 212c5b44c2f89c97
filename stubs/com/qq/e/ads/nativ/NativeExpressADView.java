// Stand-in for com.qq.e.ads.nativ.NativeExpressADView, one GDT SDK template ad view holding a plain
// placeholder. render() reports success on the main thread; exposure is reported when it is on screen,
// clicks on it; its placeholder "video" reports init, ready, start and end (AdStandIn.PLAY_MS after start).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

public class NativeExpressADView extends FrameLayout {
    private static final int COLOR = 0xFF2E9E5B;

    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final int ecpm;
    private NativeExpressMediaListener mediaListener;
    private int bidEcpm;
    private int winPrice;
    private int lossPrice;
    private int lossReason;
    private String lossAdnId;

    /**
     * The size argument is ignored and the placeholder always fills the width and wraps its
     * height, whereas the GDT SDK lays the template out at the requested ADSize.
     */
    NativeExpressADView(Context context, String posId, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        this.ecpm = AdStandIn.ecpm(posId);
        View placeholder = AdStandIn.placeholderView(context, "GDT", "express", posId, COLOR);
        placeholder.setOnClickListener(v -> listener.onADClicked(this));
        addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AdStandIn.onFirstAttach(this, () -> listener.onADExposure(this));
        AdStandIn.playInline(this, new AdStandIn.VideoEvents() {
            @Override
            public void onReady() {
                if (mediaListener != null) {
                    mediaListener.onVideoInit(NativeExpressADView.this);
                    mediaListener.onVideoReady(NativeExpressADView.this, AdStandIn.PLAY_MS);
                }
            }

            @Override
            public void onStart() {
                if (mediaListener != null) {
                    mediaListener.onVideoStart(NativeExpressADView.this);
                }
            }

            @Override
            public void onComplete() {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete(NativeExpressADView.this);
                }
            }
        });
    }

    /**
     * Always reports success without rendering anything; the GDT SDK renders the template and can
     * report onRenderFail instead.
     */
    public void render() {
        AdStandIn.post(() -> listener.onRenderSuccess(this));
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidECPM(int price) {
        this.bidEcpm = price;
    }

    /**
     * Only records the price; the GDT SDK reports the bidding result to its ad network.
     */
    public void sendWinNotification(int price) {
        this.winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        this.lossPrice = price;
        this.lossReason = reason;
        this.lossAdnId = adnId;
    }

    public void destroy() {
        AdStandIn.detach(this);
        mediaListener = null;
    }
}
