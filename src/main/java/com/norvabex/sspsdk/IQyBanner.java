package com.norvabex.sspsdk;

import android.view.View;

import java.util.Map;

/**
 * A loaded banner ad: its view is put into the host's layout; the impression is counted once, when
 * the view is on screen.
 */
public interface IQyBanner {

    View getBannerView();

    Map<String, String> getAdExtra();

    void setBannerInteractionListener(IAdInteractionListener listener);

    void destroy();

    interface IAdInteractionListener {
        void onRenderSuccess();

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdStart();

        void onAdStop();

        void onAdComplete();

        void onAdPlayError();
    }
}
