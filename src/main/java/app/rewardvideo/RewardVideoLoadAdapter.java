/*
 * Turns the cloud SDK's reward-video load events into IRewardVideoListener calls, one for one
 * where a counterpart exists; video errors and reward events are ignored. Equality delegates to
 * the wrapped listener, so a new adapter built around the same listener matches an earlier one
 * when it is removed from a registry.
 */
package app.rewardvideo;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.we.model.rewardvideo.IRewardVideoListener;

public class RewardVideoLoadAdapter implements RewardVideoLoadListener {

    public final IRewardVideoListener listener;

    public RewardVideoLoadAdapter(IRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o || RewardVideoLoadAdapter.class != o.getClass()) return false;
        RewardVideoLoadAdapter that = (RewardVideoLoadAdapter) o;
        return listener.equals(that.listener);
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }

    @Override
    public void onSuccess(CloudRewardVideo cloudRewardVideo) {
        // Each forwarding method copies the field to a local and skips the call when it is null.
        IRewardVideoListener listener = this.listener;
        if (null != listener) {
            // Only the success signal is forwarded; the loaded CloudRewardVideo is not passed on.
            listener.onAdSuccess();
        }
    }

    @Override
    public void onError(CloudError error) {
        IRewardVideoListener listener = this.listener;
        if (null != listener) {
            // The CloudError detail is discarded, so the listener only learns that loading failed.
            listener.onAdFail();
        }
    }

    @Override
    public void onClick() {
        IRewardVideoListener listener = this.listener;
        if (null != listener) {
            listener.onAdClick();
        }
    }

    @Override
    public void onClose() {
        IRewardVideoListener listener = this.listener;
        if (null != listener) {
            listener.onAdClose();
        }
    }

    @Override
    public void onSkipVideo() {
        IRewardVideoListener listener = this.listener;
        if (null != listener) {
            listener.onSkipVideo();
        }
    }

    @Override
    public void onVideoStart() {
        IRewardVideoListener listener = this.listener;
        if (null != listener) {
            // The names differ between the two interfaces: onVideoStart maps to
            // onVideoAdStartPlay, and onVideoCompleted maps to onVideoAdFinish.
            listener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoError(CloudError error) {

    }

    @Override
    public void onVideoCompleted() {
        IRewardVideoListener listener = this.listener;
        if (null != listener) {
            listener.onVideoAdFinish();
        }
    }

    @Override
    public void onReward() {

    }
}
