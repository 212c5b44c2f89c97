package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.Map;

/**
 * A loaded full-screen (interstitial) ad. showAd puts it on screen over the given activity.
 */
public interface IQyFullScreenAd {

    void setAdInteractionListener(AdInteractionListener listener);

    void showAd(Activity activity);

    /** Values of the ad for the host: "price" and the order's tracking parameters. */
    Map<String, String> getAdExtra();

    void destroy();

    interface AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onError(int code, String msg);
    }
}
