package com.norvabex.unionsdk;

import android.app.Activity;

/**
 * An ad an ADN rendered (template reward video or full-screen ad).
 */
public interface QiAd {

    void setInteractionListener(InteractionListener listener);

    void show(Activity activity);

    boolean isValid();

    void destroy();

    interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdSkip();

        void onVideoComplete();

        void onVideoError(int errorCode, String errorMsg);

        /** The app download of the ad changed: state as in the download button, percent 0-100. */
        void onDownloadStatusChanged(int state, int percent);

        void onRewardVerify(boolean checked, int code, String msg, int enable, String trackingInfo);
    }
}
