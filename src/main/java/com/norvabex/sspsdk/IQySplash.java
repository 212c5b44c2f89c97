package com.norvabex.sspsdk;

import android.view.View;

import java.util.Map;

/**
 * A loaded splash ad: its view is put into the host's container, which shows it.
 */
public interface IQySplash {

    View getSplashView();

    Map<String, String> getAdExtra();

    void setSplashInteractionListener(IAdInteractionListener listener);

    interface IAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdSkip();

        /** The splash ran its full time. */
        void onAdTimeOver();
    }
}
