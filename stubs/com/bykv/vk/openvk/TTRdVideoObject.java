// Stand-in for com.bykv.vk.openvk.TTRdVideoObject, a CSJ SDK reward video ad. showRdVideoVr puts the
// full-screen placeholder over the activity (standin.ads.AdStandIn.showFullScreen); when its video ends
// the reward is verified and arrives, a close before that is a skip without reward.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import standin.ads.AdStandIn;

public class TTRdVideoObject extends VfAd {
    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private RdVrInteractionListener listener;
    private boolean showDownLoadBar;

    TTRdVideoObject(Context context, VfSlot slot) {
        super(context, slot);
    }

    public void setShowDownLoadBar(boolean show) {
        this.showDownLoadBar = show;
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Always a landing-page ad in this stub; the SDK reports the interaction type of each served
     * ad.
     */
    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    public void showRdVideoVr(Activity activity) {
        boolean shown = AdStandIn.showFullScreen(activity, NETWORK, "reward video", codeId(), COLOR,
                new AdStandIn.FullScreenEvents() {
                    @Override
                    public void onShow() {
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) {
                            listener.onVideoBarClick();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                            // The reward values are fixed in this stub: amount 1, name "reward"
                            // and no error. The SDK reports the reward set up for the slot.
                            listener.onRdVerify(true, 1, "reward", 0, "");
                            listener.onRewardArrived(true, 0, new Bundle());
                        }
                    }

                    @Override
                    public void onClose(boolean completed) {
                        if (listener != null) {
                            if (!completed) {
                                listener.onSkippedVideo();
                            }
                            listener.onClose();
                        }
                    }
                });
        if (!shown && listener != null) {
            listener.onVideoError();
        }
    }
}
