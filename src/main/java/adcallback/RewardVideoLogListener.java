/*
 * Logs each reward-video load and playback event under the tag CloudAdManager, naming the ad sense
 * id given at construction in every message. Success, click, skip, start, completion, close and
 * reward are logged at info level. The two error callbacks log at error level and add the code and
 * message when an error object is present.
 */
package adcallback;

import com.melvinex.core.utils.Trace;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;

public class RewardVideoLogListener implements RewardVideoLoadListener {
    /**
     * Public and mutable, and read on every callback, so a value set after construction appears in
     * later log lines.
     */
    public String adSenseId;

    public RewardVideoLogListener(String adSenseId) {
        this.adSenseId = adSenseId;
    }

    @Override
    public void onSuccess(CloudRewardVideo cloudRewardVideo) {
        Trace.logInfoTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ") onSuccess");
    }

    @Override
    public void onError(CloudError error) {
        // A null error is still logged, only without a code and message, so the callback never
        // dereferences null.
        if (error == null) {
            Trace.logErrorTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onError");
        } else {
            Trace.logErrorTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onError code:" + error.getCode() + " msg:" + error.getMessage());
        }
    }

    @Override
    public void onClick() {
        Trace.logInfoTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onClick");
    }

    @Override
    public void onSkipVideo() {
        Trace.logInfoTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onSkipVideo");
    }

    @Override
    public void onVideoError(CloudError error) {
        // Uses the same null check as onError, for the video-error callback.
        if (error == null) {
            Trace.logErrorTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onVideoError");
        } else {
            Trace.logErrorTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onVideoError code:" + error.getCode() + " msg:" + error.getMessage());
        }
    }

    @Override
    public void onVideoStart() {
        Trace.logInfoTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onVideoStart");
    }

    @Override
    public void onVideoCompleted() {
        Trace.logInfoTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onVideoCompleted");
    }

    @Override
    public void onClose() {
        Trace.logInfoTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onClose");
    }

    @Override
    public void onReward() {
        Trace.logInfoTagged("CloudAdManager", "reward video(adSenseId:" + adSenseId + ")  onReward");
    }
}
