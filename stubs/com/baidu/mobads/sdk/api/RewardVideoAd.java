// Stand-in for com.baidu.mobads.sdk.api.RewardVideoAd, the BD SDK reward video. load() answers on the main
// thread: loaded and video downloaded, or onAdFailed by the fill rule of standin.ads.AdStandIn (ad place
// id containing "nofill", or empty). show() puts the full-screen placeholder over the activity the ad was
// made with: show, clicks, at the video's end completion and a verified reward, a skip when closed
// earlier, then the close.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import standin.ads.AdStandIn;

public class RewardVideoAd extends BdAd {
    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void onAdLoaded();
    }

    private final Context context;
    private final RewardVideoAdListener listener;
    private boolean showDialogOnSkip;
    private boolean loaded;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        super(adPlaceId);
        this.context = context;
        this.listener = listener;
    }

    public void setShowDialogOnSkip(boolean show) {
        this.showDialogOnSkip = show;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            String refusal = refusal(adPlaceId, null);
            if (refusal != null) {
                listener.onAdFailed(refusal);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        Activity activity = AdStandIn.activityOf(context);
        boolean shown = AdStandIn.showFullScreen(activity, NETWORK, "reward video", adPlaceId, COLOR,
                new AdStandIn.FullScreenEvents() {
                    @Override
                    public void onShow() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onComplete() {
                        listener.playCompletion();
                        listener.onRewardVerify(true);
                    }

                    @Override
                    public void onClose(boolean completed) {
                        float played = completed ? 1f : 0.5f;
                        if (!completed) {
                            listener.onAdSkip(played);
                        }
                        listener.onAdClose(played);
                    }
                });
        if (shown) {
            loaded = false;
        } else {
            listener.onAdFailed("no activity to show the ad in");
        }
    }
}
