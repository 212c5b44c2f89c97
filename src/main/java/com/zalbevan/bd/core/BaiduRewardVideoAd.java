/*
 * Adapts an SDK reward video ad to the shared reward-video base class. The constructor creates the
 * SDK ad with one listener. Load-phase events (loaded, cached, load failure) go to the load
 * listener given at construction. Play-phase events (show, click, completion, close, skip, reward)
 * go to interactionListener, which the caller sets later. Nothing is requested until load() is
 * called, and play events reach the caller only if the interaction listener is set before
 * showRewardVideo. Bidding results and the eCPM level are passed straight to the SDK ad.
 */
package com.zalbevan.bd.core;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.zalbevan.bd.BdLoadManager;
import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudRewardVideo;

import java.util.HashMap;

public class BaiduRewardVideoAd extends BaseRewardVideo {

    /**
     * Created in the constructor and not reassigned in this class. The null checks below guard
     * this public field.
     */
    public RewardVideoAd rewardVideoAd;
    /**
     * Callbacks read this field when they fire, so it may be set any time before show. Events that
     * fire while it is null are dropped, except a failure, which then goes to the load listener.
     */
    public ICloudRewardVideo.CloudRewardVideoInteractionListener interactionListener;

    /**
     * loadParam must be non-null because its context and slot id are read without a check.
     * rewardListener may be null, and its events are then dropped.
     */
    public BaiduRewardVideoAd(ICloudLoadParam loadParam, ICloudLoadManager.CloudRewardVideoListener rewardListener) {

        rewardVideoAd = new RewardVideoAd(loadParam.getContext(), loadParam.getSlotId(),
                new RewardVideoAd.RewardVideoAdListener() {

                    @Override
                    public void onAdShow() {
                        //激励视频展示
                        if (interactionListener != null) {
                            interactionListener.onShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        //激励视频点击
                        if (interactionListener != null) {
                            interactionListener.onClick();
                        }
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                        //激励视频缓存成功
                        if (rewardListener != null) {
                            // Caching is reported separately from onLoaded, which matches
                            // supportShowWhenCached returning true.
                            rewardListener.onVideoCached();
                        }
                    }

                    // A cache failure reaches neither listener.
                    @Override
                    public void onVideoDownloadFailed() {
                        //激励视频缓存失败
                    }

                    @Override
                    public void playCompletion() {
                        //激励视频播放完成
                        if (interactionListener != null) {
                            interactionListener.onVideoCompleted();
                        }
                    }

                    @Override
                    public void onAdClose(float playScale) {
                        //激励视频关闭
                        if (interactionListener != null) {
                            // The play scale given on close is not passed on.
                            interactionListener.onClose();
                        }
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        //激励视频失败
                        if (interactionListener != null) {
                            // Once a listener is set, a failure is treated as a play error. Every
                            // failure from this adapter uses the same fixed code -10000.
                            interactionListener.onVideoError(CloudError.obtain(-10000, reason));
                        } else if (rewardListener != null) {
                            // No interaction listener yet: the load itself failed.
                            rewardListener.onError(CloudError.obtain(-10000, reason));
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        //激励视频加载成功
                        if (rewardListener != null) {
                            // Passes this wrapper rather than the SDK ad, so the caller sets the
                            // listener and shows through it.
                            rewardListener.onLoaded(BaiduRewardVideoAd.this);
                        }
                    }

                    @Override
                    public void onAdSkip(float playScale) {
                        //激励视频跳过
                        if (interactionListener != null) {
                            interactionListener.onSkipVideo();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify) {
                        //激励视频播放达到激励条件奖励
                        if (rewardVerify) {
                            // A reward event fires only when the SDK confirms the condition. A
                            // false verification produces no event at all.
                            if (interactionListener != null) {
                                interactionListener.onReward();
                            }
                        }
                    }

                });
        // 设置跳过时提醒开关
        rewardVideoAd.setShowDialogOnSkip(true);

    }

    @Override
    public boolean supportShowWhenCached() {
        // Always true for this adapter.
        return true;
    }

    public void load() {
        if (rewardVideoAd != null) {
            // Loading is separate from construction, so nothing is requested until this is called.
            rewardVideoAd.load();
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (rewardVideoAd != null) {
            // The activity argument is not read. If the ad is not ready, an error goes to the
            // interaction listener instead. With no listener set, the call does nothing.
            if (rewardVideoAd.isReady()) {
                rewardVideoAd.show();
            } else if (interactionListener != null) {
                interactionListener.onVideoError(CloudError.obtain(-10000, "reward video not ready"));
            }
        }
    }

    @Override
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public String getECPMLevel() {
        if (rewardVideoAd != null) {
            return rewardVideoAd.getECPMLevel();
        }
        return super.getECPMLevel();
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {

    }

    @Override
    public int getInteractionType() {
        // Always -1; the SDK action type is not consulted for reward video.
        return -1;
    }

    @Override
    public int getSdkChannelId() {
        // Same channel id as the splash adapter, but different from the express adapter's.
        return 10001;
    }

    @Override
    public void biddingFailed(int reason, String winInfo, String winInfoExpand) {
        if (rewardVideoAd != null) {
            // Same pattern as the express adapter: a null or empty extras map falls back to the
            // call without extras.
            HashMap<String, Object> extras = BdLoadManager.buildWinInfo(winInfo, winInfoExpand);
            if (extras == null || extras.isEmpty()) {
                rewardVideoAd.biddingFail(String.valueOf(reason));
            } else {
                rewardVideoAd.biddingFail(String.valueOf(reason), extras);
            }
        }
    }

    @Override
    public void biddingFailed(int reason, String winInfo) {
        if (rewardVideoAd != null) {
            rewardVideoAd.biddingFail(String.valueOf(reason));
        }
    }

    @Override
    public void biddingSuccess(String wineRankPrice) {
        if (rewardVideoAd != null) {
            // The price string is forwarded unchanged.
            rewardVideoAd.biddingSuccess(wineRankPrice);
        }
    }
}
