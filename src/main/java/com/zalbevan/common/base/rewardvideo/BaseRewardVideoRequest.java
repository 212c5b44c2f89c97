/*
 * Base of a network's rewarded video request. load stores the param and listener, then either
 * fails at once on a null param or passes the param to the subclass's realRequest. The subclass
 * forwards network callbacks through the on* methods, and each of them does nothing while its
 * target listener is null.
 */
package com.zalbevan.common.base.rewardvideo;

import android.app.Activity;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudRewardVideo;

/**
 * One rewarded video request to a network: load keeps the param and listener and runs
 * realRequest. Load results go to the load listener, playback events of the shown ad to the
 * interaction listener.
 */
public abstract class BaseRewardVideoRequest {

    protected ICloudLoadParam mLoadParam;
    protected ICloudLoadManager.CloudRewardVideoListener mLoadListener;
    protected ICloudRewardVideo.CloudRewardVideoInteractionListener mInteractionListener;

    public abstract void realRequest(ICloudLoadParam param);

    public abstract void showRewardVideo(Activity activity);

    public void load(ICloudLoadParam param, ICloudLoadManager.CloudRewardVideoListener listener) {
        // Both fields are stored before the null check, so the error below still reaches the
        // listener, and getSlotId afterwards returns null.
        mLoadParam = param;
        mLoadListener = listener;
        if (param == null) {
            // A null param never reaches realRequest, so a subclass may rely on a non-null param
            // there.
            onError(CloudError.obtain(-10000, "param == null"));
            return;
        }
        realRequest(param);
    }

    /**
     * Can be set before or after load; playback events raised while it is still null are dropped.
     */
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener listener) {
        mInteractionListener = listener;
    }

    public String getSlotId() {
        // Null before load has run or when it was given a null param.
        return mLoadParam != null ? mLoadParam.getSlotId() : null;
    }

    public void onLoaded(ICloudRewardVideo rewardVideo) {
        if (mLoadListener != null) {
            mLoadListener.onLoaded(rewardVideo);
        }
    }

    public void onVideoCached() {
        if (mLoadListener != null) {
            mLoadListener.onVideoCached();
        }
    }

    public void onError(CloudError error) {
        if (mLoadListener != null) {
            mLoadListener.onError(error);
        }
    }

    public void onShow() {
        if (mInteractionListener != null) {
            mInteractionListener.onShow();
        }
    }

    public void onVideoStart() {
        if (mInteractionListener != null) {
            mInteractionListener.onVideoStart();
        }
    }

    public void onReward() {
        if (mInteractionListener != null) {
            mInteractionListener.onReward();
        }
    }

    public void onClick() {
        if (mInteractionListener != null) {
            mInteractionListener.onClick();
        }
    }

    public void onVideoCompleted() {
        if (mInteractionListener != null) {
            mInteractionListener.onVideoCompleted();
        }
    }

    public void onClose() {
        if (mInteractionListener != null) {
            mInteractionListener.onClose();
        }
    }

    public void onVideoError(CloudError error) {
        if (mInteractionListener != null) {
            mInteractionListener.onVideoError(error);
        }
    }
}
