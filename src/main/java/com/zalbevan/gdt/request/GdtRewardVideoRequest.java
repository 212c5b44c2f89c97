/*
 * Loads a rewarded video through the SDK's RewardVideoAD and passes its callbacks to
 * BaseRewardVideoRequest. realRequest builds the ad with a listener, using the token constructor
 * when GdtSdkManager supplies a token and the inverse of isVideoMute for sound, and then calls
 * loadAD. onADLoad wraps this request in a GdtRewardVideoAd. The listener holds back a cache
 * callback that arrives before the load callback, and it maps SDK errors, treating a fixed set of
 * codes as no-fill. showRewardVideo then displays the loaded ad on a given Activity.
 */
package com.zalbevan.gdt.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.rewardvideo.BaseRewardVideoRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.gdt.GdtSdkManager;
import com.zalbevan.gdt.core.GdtRewardVideoAd;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtRewardVideoRequest extends BaseRewardVideoRequest {

    public RewardVideoAD rewardVideoAd;

    /**
     * The codes that isNoFillError matches. Errors with these codes get 0 as the third argument of
     * CloudError.obtain.
     */
    public static final int[] noFillErrorCodes = {5004, 5005, 5009, 5013};

    /**
     * Scans the table in order. For example, 5009 gives true and 5006 gives false.
     */
    public static boolean isNoFillError(int adErrorCode) {
        boolean isNoFillError = false;
        for (int code : noFillErrorCodes) {
            if (code == adErrorCode) {
                isNoFillError = true;
                break;
            }
        }
        return isNoFillError;
    }

    public int getEcpm() {
        if (rewardVideoAd != null) {
            return rewardVideoAd.getECPM();
        }
        return 0;
    }

    public String getEcpmLevel() {
        return rewardVideoAd != null ? String.valueOf(rewardVideoAd.getECPM()) : "";
    }

    @Override
    public void realRequest(@NonNull ICloudLoadParam param) {
        Context context = param.getContext();
        // A null context ends here with error -10000, before any listener or ad is created.
        if (context == null) {
            onError(CloudError.obtain(-10000, "context is null"));
            return;
        }
        RewardVideoADListener videoADListener = new RewardVideoADListener() {

            public boolean loaded;
            // Records an onVideoCached that arrives before onADLoad. onADLoad replays it after
            // onLoaded, so this request reports load before cached.
            public boolean videoCachedBeforeLoad;

            @Override
            public void onADLoad() {
                LogUtil.d("Business-acme-ad", "广点通请求成功");
                loaded = true;

                onLoaded(new GdtRewardVideoAd(GdtRewardVideoRequest.this));

                if (videoCachedBeforeLoad) {
                    onVideoCached();
                }
            }

            @Override
            public void onVideoCached() {
                if (loaded) {
                    LogUtil.d("Business-acme-ad", "广点通回调缓存成功");
                    GdtRewardVideoRequest.this.onVideoCached();
                } else {
                    videoCachedBeforeLoad = true;
                    LogUtil.d("Business-acme-ad", "广点通加载成功前先回调缓存成功，等待请求成功回调");
                }
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                // Exposure is reported as both the show and the video start, while onADShow does
                // nothing.
                onShow();
                onVideoStart();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                GdtRewardVideoRequest.this.onReward();
            }

            @Override
            public void onADClick() {
                onClick();
            }

            @Override
            public void onVideoComplete() {
                onVideoCompleted();
            }

            @Override
            public void onADClose() {
                onClose();
            }

            @Override
            public void onError(AdError adError) {
                // Stays as the bare -10000 error when adError is null.
                CloudError cloudError = CloudError.obtain(-10000);
                if (adError != null) {
                    int errorCode = adError.getErrorCode();
                    LogUtil.d("loadManager", "origin code:" + errorCode + ",msg:" + adError.getErrorMsg());
                    if (isNoFillError(errorCode)) {
                        // No-fill codes pass 0 as the third argument, and other codes use the
                        // two-argument obtain.
                        cloudError = CloudError.obtain(errorCode, "thirdOriginCode:" + errorCode + " " + adError.getErrorMsg(), 0);
                    } else {
                        cloudError = CloudError.obtain(errorCode, "thirdOriginCode:" + errorCode + " " + adError.getErrorMsg());
                    }
                }
                // Qualified with the outer class because, inside this listener, an unqualified
                // onError would resolve to the listener's own onError(AdError).
                GdtRewardVideoRequest.this.onError(cloudError);
            }
        };
        String token = GdtSdkManager.getToken(param);
        boolean videoMute = GdtSdkManager.isVideoMute(param);
        if (TextUtils.isEmpty(token)) {
            // The fourth argument is the inverse of isVideoMute, so a muted configuration passes
            // false.
            rewardVideoAd = new RewardVideoAD(context, getSlotId(), videoADListener, !videoMute);
        } else {
            rewardVideoAd = new RewardVideoAD(context, getSlotId(), videoADListener, !videoMute, token);
        }
        rewardVideoAd.loadAD();
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD(activity);
        } else {
            // Calling this before realRequest has created the ad reports a video error instead of
            // showing anything.
            onVideoError(CloudError.obtain(-10000, "mRewardVideoAD == null"));
        }
    }


}
