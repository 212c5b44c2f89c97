// Stand-in for com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.Map;

/**
 * Unlock flow of an episode beyond the free ones: unlockFlowStart (the host confirms what to
 * unlock), showCustomAd (the host shows its rewarded ad and reports the reward), unlockFlowEnd
 * (null status: unlocked).
 */
public interface IDJXDramaUnlockListener {

    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, ?> map);

    void showCustomAd(DJXDrama drama, CustomAdCallback callback);

    void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errorStatus, Map<String, ?> map);

    interface UnlockCallback {
        void onConfirm(DJXDramaUnlockInfo info);
    }

    interface CustomAdCallback {
        /** The ad is on screen. */
        void onShow(String adId);

        /** The ad ended; only the first call of one unlock attempt counts. */
        void onRewardVerify(DJXRewardAdResult result);
    }

    enum UnlockErrorStatus {
        /** The host cancelled the unlock (no info, or cancelUnlock). */
        UNLOCK_CANCELED,
        /** The rewarded ad was not completed. */
        REWARD_NOT_VERIFIED
    }
}
