// Stand-in for com.qumeng.advlib.core.IMultiAdObject (Qumeng SDK): one loaded ad of any type, and the
// listeners of its display. The stand-in's ads are QmAdObject placeholders.
package com.qumeng.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IMultiAdObject {
    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String message);
    }

    interface ADStateListener {
        /** state 2: the ad was closed. */
        void onAdStateChanged(int state, Bundle bundle);
    }

    interface MediaStateListener {
        void onVideoReady();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoStop();
    }

    interface SplashEventListener {
        void onObShow();

        void onObClicked();

        void onObSkip();

        void onObTimeOver();
    }

    String getTitle();

    String getDesc();

    String getAppName();

    String getAppLogoUrl();

    String getQMLogo();

    List<String> getImageUrls();

    int getMaterialType();

    int getInteractionType();

    int getECPM();

    AppInformation getAppInformation();

    View getVideoView(Context context);

    void winNotice(int price);

    void lossNotice(int price, String reason, String winner);

    void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener);

    void bindView(ViewGroup container, ADEventListener listener);

    void setADStateListener(ADStateListener listener);

    void setOnMediaStateListener(MediaStateListener listener);

    void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    void destroy();
}
