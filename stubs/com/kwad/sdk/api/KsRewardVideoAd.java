// Stand-in for com.kwad.sdk.api.KsRewardVideoAd, one KS SDK reward video. showRewardVideoAd puts the
// full-screen placeholder over the activity: video start, clicks, at the video's end the end and the
// reward, a skip when closed earlier, then the page dismissal. It can be shown once.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;

import standin.ads.AdStandIn;

public class KsRewardVideoAd extends KsAd {
    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(Context context, long posId) {
        super(context, posId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    /**
     * The play config is never read here, so its landscape and sound settings change nothing; the
     * KS SDK applies them to the reward video it plays.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final long[] startedAt = {0};
        boolean started = AdStandIn.showFullScreen(activity, NETWORK, "reward video", slot(), COLOR,
                new AdStandIn.FullScreenEvents() {
                    @Override
                    public void onShow() {
                        startedAt[0] = android.os.SystemClock.uptimeMillis();
                        if (listener != null) {
                            listener.onVideoPlayStart();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onVideoPlayEnd();
                            listener.onRewardVerify();
                        }
                    }

                    @Override
                    public void onClose(boolean completed) {
                        if (listener != null) {
                            if (!completed) {
                                listener.onVideoSkipToEnd(android.os.SystemClock.uptimeMillis() - startedAt[0]);
                            }
                            listener.onPageDismiss();
                        }
                    }
                });
        shown = shown || started;
        if (!started && listener != null) {
            listener.onVideoPlayError(-1, 0);
        }
    }
}
