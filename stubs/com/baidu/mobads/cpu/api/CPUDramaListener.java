// Stand-in for com.baidu.mobads.cpu.api.CPUDramaListener of Baidu's CPU short-drama API.
package com.baidu.mobads.cpu.api;

/** Events of the drama detail player opened by CPUManager.showDramaDetailActivity. */
public interface CPUDramaListener {

    /** Asked before the first episode plays; a response of the same drama makes the player start at its episode. */
    CPUDramaResponse handleVideoContinuation(CPUDramaResponse response);

    void onADExposed(CPUAdType type);

    void onADExposureFailed(CPUAdType type);

    void onAdClick(CPUAdType type);

    void onContentFailed(int code, String msg);

    void onContentLoaded();

    /** The episode list of the drama is ready. */
    void onDramaTabListLoaded();

    void onFragmentShow();

    void onVideCompletion(CPUDramaResponse response);

    void onVideoCollect(CPUDramaResponse response);

    void onVideoContinue(CPUDramaResponse response);

    void onVideoPause(CPUDramaResponse response);

    void onVideoPlay(CPUDramaResponse response);

    /** A locked episode was reached: the host shows its rewarded ad and answers the callback. */
    void showRewardAd(CPUDramaResponse response, CPUDramaRewardCallback callback);
}
