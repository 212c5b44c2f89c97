package com.zalbevan.protocol.sdk.rewardvideo;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;

/**
 * Events of a rewarded video ad: load result, playback and reward.
 */
public interface RewardVideoLoadListener {

    void onSuccess(CloudRewardVideo rewardVideo);

    void onVideoStart();

    void onVideoCompleted();

    void onVideoError(CloudError error);

    void onReward();

    void onSkipVideo();

    void onClick();

    void onClose();

    void onError(CloudError error);
}
