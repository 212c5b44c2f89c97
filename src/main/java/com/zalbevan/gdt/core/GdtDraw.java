/*
 * Adapts one bound native express ad view to the draw-ad contract of BaseDraw. bindAdView stores
 * the view and installs a media listener that relays video events to videoListener. The notify
 * methods relay show, click, close and render events for that view to interactionListener. Both
 * listeners are read only when an event fires, so they may be set before or after binding. The
 * bidding, eCPM and render methods do nothing, or fall back to BaseDraw, while no view is bound.
 */
package com.zalbevan.gdt.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalbevan.common.base.BaseDraw;
import com.zalbevan.gdt.GdtLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudDraw;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

public class GdtDraw extends BaseDraw {
    public NativeExpressADView adView;
    //bidding token; when present, the win price is reported via setBidECPM
    public final String token;
    public ICloudDraw.CloudDrawInteractionListener interactionListener;
    public CloudVideoListener videoListener;

    public GdtDraw(String token) {
        this.token = token;
    }

    /**
     * Reports a lost auction to the bound view. The first argument is this ad's own price, parsed
     * from adm by GdtLoadManager.getIntBidEcpm. secondPrice is passed through unchanged, and the
     * reason argument is an empty string.
     */
    @Override
    public void biddingFailed(int secondPrice, String adm) {
        if (adView != null) {
            adView.sendLossNotification(GdtLoadManager.getIntBidEcpm(adm), secondPrice, "");
        }
    }

    /**
     * Parses the price from adm once and hands it to exactly one of the two reporting calls,
     * chosen by whether a token exists. Nothing is reported while no view is bound.
     */
    @Override
    public void biddingSuccess(String adm) {
        if (adView != null) {
            int bidEcpm = GdtLoadManager.getIntBidEcpm(adm);
            if (!TextUtils.isEmpty(token)) {
                adView.setBidECPM(bidEcpm);
            } else {
                adView.sendWinNotification(bidEcpm);
            }
        }
    }

    @Override
    public int getSdkChannelId() {
        return 10002;
    }

    /**
     * Returns the view's own eCPM as a decimal string, so a view reporting 350 yields "350".
     * Before binding, it defers to BaseDraw's value.
     */
    @Override
    public String getECPMLevel() {
        if (adView != null) {
            return String.valueOf(adView.getECPM());
        }
        return super.getECPMLevel();
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    /**
     * Ignores the context and returns the bound view itself, which is null until bindAdView runs.
     */
    @Override
    public View getDrawView(Context context) {
        return adView;
    }

    @Override
    public void setDrawInteractionListener(ICloudDraw.CloudDrawInteractionListener drawInteractionListener) {
        this.interactionListener = drawInteractionListener;
    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * The view must be non-null, because setMediaListener is called on it without a check. Only
     * init, start, pause, complete and error reach videoListener; loading, cached, ready and page
     * events are dropped.
     */
    public void bindAdView(NativeExpressADView adView) {
        this.adView = adView;
        this.adView.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView adView) {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoLoading(NativeExpressADView adView) {
            }

            @Override
            public void onVideoCached(NativeExpressADView adView) {
            }

            @Override
            public void onVideoReady(NativeExpressADView adView, long duration) {
            }

            @Override
            public void onVideoStart(NativeExpressADView adView) {
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause(NativeExpressADView adView) {
                if (videoListener != null) {
                    videoListener.onVideoPause();
                }
            }

            @Override
            public void onVideoComplete(NativeExpressADView adView) {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }

            // Falls back to code -10000 and message "onError" when the SDK passes no error object,
            // so the listener still receives a CloudError.
            @Override
            public void onVideoError(NativeExpressADView adView, AdError adError) {
                int errCode = -10000;
                String message = "onError";
                if (adError != null) {
                    errCode = adError.getErrorCode();
                    message = adError.getErrorMsg();
                }
                if (videoListener != null) {
                    videoListener.onVideoError(CloudError.obtain(errCode, message));
                }
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView adView) {
            }

            @Override
            public void onVideoPageClose(NativeExpressADView adView) {
            }
        });
    }

    public void notifyShow(NativeExpressADView adView) {
        if (interactionListener != null) {
            interactionListener.onShow(adView);
        }
    }

    public void notifyClick(NativeExpressADView adView) {
        if (interactionListener != null) {
            interactionListener.onClick(adView);
        }
    }

    /**
     * Unlike show and click, close carries no view to the listener.
     */
    public void notifyClose(NativeExpressADView adView) {
        if (interactionListener != null) {
            interactionListener.onClose();
        }
    }

    public void notifyOpened(NativeExpressADView adView) {

    }

    public void notifyRenderSuccess(NativeExpressADView adView) {
        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    public void notifyRenderFail(NativeExpressADView adView) {
        if (interactionListener != null) {
            interactionListener.onRenderFail("onRenderFail");
        }
    }

    /**
     * Matches by reference rather than equals, so only the exact bound instance counts. It returns
     * false while nothing is bound, even for a null argument.
     */
    public boolean isAdView(NativeExpressADView adView) {
        return this.adView != null && this.adView == adView;
    }


    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {

    }

    /**
     * Starts rendering of the bound view, and does nothing before bindAdView.
     */
    @Override
    public void render() {
        if (adView != null) {
            adView.render();
        }
    }
}
