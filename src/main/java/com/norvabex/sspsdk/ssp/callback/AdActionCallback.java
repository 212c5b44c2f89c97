package com.norvabex.sspsdk.ssp.callback;

import ad.roll.ClickBean;

/**
 * What the reward-video views (TrueViewLayout, DownloadCardView) report to the screen that shows
 * them (QyTrueViewActivity).
 */
public interface AdActionCallback {

    /** An action of the end card: 2 = watch one more ad. */
    void onCardAction(int action);

    void onCardClick(ClickBean clickBean);

    void onAdClick(ClickBean clickBean);

    void closeAd();

    void onEndCardShown();

    /** Playback or the end card changed; the screen updates its state (full screen, screen-on). */
    void refreshState();

    void onRewardReached();

    /** The server-verified reward is about to be reached (its advance time before). */
    void onIncentiveTask();

    void onVideoComplete();

    void onAdError(int code, String msg);
}
