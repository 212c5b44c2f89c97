package com.zalbevan.protocol.core;

import android.view.View;

import com.zalbevan.protocol.sdk.splash.ISplash;

/**
 * A loaded splash ad.
 */
public interface ICloudSplash extends ISplash, ICloudBidding {

    void setSplashInteractionListener(CloudSplashInteractionListener listener);

    /**
     * Shows the ad in the container given with the load (or with updatePreloadSplash).
     */
    void showSplash();

    /**
     * Hands a preloaded ad the real container and skip view before it is shown.
     */
    void updatePreloadSplash(ICloudLoadParam param);

    /**
     * @return true when the network counts down by itself, false when the client has to
     */
    boolean notNeedCountDown();

    String getECPMLevel();

    int getSdkChannelId();

    @Override
    View getSplashView();

    void setSplashClickEyeListener(Object listener);

    void setSplashClickEyeInteractionListener(Object listener);

    void startClickEye();

    int[] getSplashClickEyeSizeToDp();

    void splashClickEyeAnimationFinish();

    void setDownloadListener(CloudAppDownloadListener listener);

    interface CloudSplashInteractionListener {
        void onTick(long millisUntilFinished);

        void onSkip();

        void onClick(View view);

        void onPresent();

        void onShow(View view);

        void onShowSuccess();

        void onShowError(String message);

        void onDismiss();
    }
}
