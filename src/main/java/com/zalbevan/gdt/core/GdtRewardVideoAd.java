/*
 * Wraps a reward-video request behind BaseRewardVideo and delegates listener setup, showing and
 * ECPM queries to it. A null request turns these calls into no-ops that return 0 or the base ECPM
 * level.
 */
package com.zalbevan.gdt.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.gdt.request.GdtRewardVideoRequest;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.ICloudRewardVideo;

public class GdtRewardVideoAd extends BaseRewardVideo {
    //广点通激励视频请求
    public final GdtRewardVideoRequest rewardVideoRequest;

    public GdtRewardVideoAd(GdtRewardVideoRequest rewardVideoRequest) {
        this.rewardVideoRequest = rewardVideoRequest;
    }

    @Override
    public int getSdkChannelId() {
        return 10002;
    }

    @Override
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener listener) {
        if (rewardVideoRequest != null) {
            rewardVideoRequest.setRewardVideoInteractionListener(listener);
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (rewardVideoRequest != null) {
            rewardVideoRequest.showRewardVideo(activity);
        }
    }

    /**
     * Always claims support for showing a cached ad, since display is handled by the request
     * object.
     */
    @Override
    public boolean supportShowWhenCached() {
        return true;
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    /**
     * Returns 0 when no request is held.
     */
    public int getEcpm() {
        if (rewardVideoRequest != null) {
            return rewardVideoRequest.getEcpm();
        }
        return 0;
    }

    @Override
    public String getECPMLevel() {
        if (rewardVideoRequest != null) {
            return rewardVideoRequest.getEcpmLevel();
        }
        return super.getECPMLevel();
    }

    /**
     * Download listeners are not stored for this ad type.
     */
    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }
}
