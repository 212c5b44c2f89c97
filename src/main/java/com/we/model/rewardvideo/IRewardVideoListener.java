package com.we.model.rewardvideo;

/**
 * Events of a reward video ad as the app's pages take them.
 */
public interface IRewardVideoListener {

    void onAdSuccess();

    void onAdFail();

    void onAdClick();

    void onAdClose();

    void onSkipVideo();

    void onVideoAdStartPlay();

    void onVideoAdFinish();
}
