// Stand-in for com.baidu.mobads.sdk.api.ExpressResponse, one BD SDK template feed ad holding a plain
// placeholder view. render() reports success on the main thread; exposure is reported when the view is on
// screen, clicks on it. The placeholder has no dislike or close button and offers no download.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.ads.AdStandIn;

public class ExpressResponse extends BdAd {
    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyClick();

        void onADFunctionClick();

        void onADPermissionShow();

        void onADPermissionClose();
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    public interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    private final RequestParameters parameters;
    private final View adView;
    private Activity interactionActivity;
    private ExpressInteractionListener interactionListener;
    private ExpressAdDownloadWindowListener privacyListener;
    private ExpressDislikeListener dislikeListener;
    private ExpressCloseListener closeListener;

    ExpressResponse(Context context, String adPlaceId, RequestParameters parameters) {
        super(adPlaceId);
        this.parameters = parameters;
        adView = AdStandIn.placeholderView(context, NETWORK, "express", adPlaceId, COLOR);
        adView.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        });
        AdStandIn.onFirstAttach(adView, () -> {
            if (interactionListener != null) {
                interactionListener.onAdExposed();
            }
        });
    }

    public View getExpressAdView() {
        return adView;
    }

    public int getAdActionType() {
        return NativeResponse.ACTION_TYPE_LANDING_PAGE;
    }

    /**
     * This stub always answers true, whereas the SDK's answer turns false once the ad has expired.
     */
    public boolean isAdAvailable() {
        return true;
    }

    public void bindInteractionActivity(Activity activity) {
        this.interactionActivity = activity;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
        this.privacyListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void setAdCloseListener(ExpressCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * In this stub, render always reports onAdRenderSuccess, never onAdRenderFail, whereas the SDK
     * reports onAdRenderFail when rendering fails; the size passed is the request's width and
     * height, or 0 by 0 when no parameters were given.
     */
    public void render() {
        AdStandIn.post(() -> {
            if (interactionListener != null) {
                float w = parameters != null ? parameters.getWidth() : 0;
                float h = parameters != null ? parameters.getHeight() : 0;
                interactionListener.onAdRenderSuccess(adView, w, h);
            }
        });
    }
}
