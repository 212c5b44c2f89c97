package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded reward video ad. It is shown once; onRewardVerify tells that the reward is earned.
 */
public interface IQyRewardVideoAd {

    int getAdId();

    boolean isValid();

    void destroy();

    Map<String, String> getAdExtra();

    void setRewardVideoAdInteractionListener(IAdInteractionListener listener);

    /** Starts the ad; false when it could not be started. */
    boolean showRewardVideoAd(Activity activity);

    interface IAdInteractionListener {
        void onAdShow();

        /** The user chose to watch one more ad from the end card. */
        void onAdNextShow();

        void onAdClick();

        void onVideoComplete();

        void onVideoError(int errorCode, String errorMsg);

        void onAdClose();

        /**
         * The reward is earned. For orders verified by the server the params carry "verifyType"
         * ("pre" with "checkInfo", then "real" with the impression, video and album ids); otherwise
         * they may be null.
         */
        void onRewardVerify(HashMap<String, Object> params);
    }
}
