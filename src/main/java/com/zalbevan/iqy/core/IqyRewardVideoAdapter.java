/*
 * Loads and shows an SDK reward video. loadRewardVideoAd checks the load parameters and loader,
 * then builds an ad slot from the slot id, the deep-link flag and the mute and orientation values
 * parsed from the expand-parameter JSON. It stores the loaded ad for showRewardVideo, which
 * installs the SDK interaction callback and then starts playback. Each callback is logged, and its
 * platform notification runs on the main thread. The interaction listener field is read when each
 * event is delivered, so it can be set or replaced until then.
 */
package com.zalbevan.iqy.core;

import android.app.Activity;
import android.os.Looper;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.HashMap;

import org.json.JSONObject;

public class IqyRewardVideoAdapter extends BaseRewardVideo {

    public ICloudLoadParam loadParam;
    public IQYNative loader;
    public IQyRewardVideoAd rewardVideoAd;

    public ICloudRewardVideo.CloudRewardVideoInteractionListener interactionListener;

    public IqyRewardVideoAdapter(IQYNative loader, ICloudLoadParam loadParam) {
        this.loadParam = loadParam;
        this.loader = loader;
    }

    public void loadRewardVideoAd(ICloudLoadManager.CloudRewardVideoListener videoListener) {
        // Errors for a missing param or loader go to videoListener and also to the interaction
        // listener, if setRewardVideoInteractionListener was called earlier.
        if (loadParam == null) {
            if (videoListener != null) {
                videoListener.onError(CloudError.obtain(-10000, "param == null"));
            }
            if (interactionListener != null) {
                interactionListener.onVideoError(CloudError.obtain(-10000, "param == null", -10000));
            }
            return;
        }

        if (loader == null) {
            if (videoListener != null) {
                videoListener.onError(CloudError.obtain(-10000, "mNative == null"));
            }
            if (interactionListener != null) {
                interactionListener.onVideoError(CloudError.obtain(-10000, "mNative == null", -10000));
            }
            return;
        }

        // Orientation 1 and muted are the defaults when the expand parameter cannot be parsed; the
        // catch swallows the error so loading continues.
        int orientation = 1;
        boolean isMute = true;
        try {
            JSONObject object = new JSONObject(loadParam.getExpandParam());
            isMute = object.optBoolean("key_video_mute", true);
            // For example, {"orientation":2} gives orientation 2 and keeps mute on, since absent
            // keys fall back to the defaults.
            orientation = object.optInt("orientation", 1);
        } catch (Exception ignore) {}

        // Any orientation other than 1 is sent to the SDK as 2, so 0 and 3 both become 2.
        QyAdSlot adSlot = QyAdSlot.newQyAdSlot().codeId(loadParam.getSlotId())
                .rewardVideoAdOrientation(orientation == 1 ? 1 : 2)
                .supportDeeplink(loadParam.isSupportDeepLink())
                .isMute(isMute)
                .build();

        loader.loadRewardVideoAd(adSlot, new IQYNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(IQyRewardVideoAd iqyRewardVideoAd) {
                // The loaded ad is kept for showRewardVideo and getECPMLevel; onLoaded and
                // onVideoCached are both sent together on load.
                rewardVideoAd = iqyRewardVideoAd;
                if (videoListener != null) {
                    videoListener.onLoaded(IqyRewardVideoAdapter.this);
                    videoListener.onVideoCached();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Load errors go only to videoListener, not to the interaction listener.
                if (videoListener != null) {
                    // The SDK code is folded into the message while the platform code stays
                    // -10000; for example, code 5 with "timeout" gives "thirdOriginCode:5
                    // timeout".
                    videoListener.onError(CloudError.obtain(-10000, "thirdOriginCode:" + code + " " + message));
                }
            }
        });
    }

    @Override
    public boolean supportShowWhenCached() {
        return true;
    }

    @Override
    public void showRewardVideo(Activity activity) {
        // Showing before a successful load reports an error to the interaction listener instead of
        // playing.
        if (rewardVideoAd == null) {
            if (interactionListener != null) {
                interactionListener.onVideoError(CloudError.obtain(-10000, "RewardVideoAd is null", -10000));
            }
            return;
        }
        // A new callback is set on each call, before playback is started.
        rewardVideoAd.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {

            @Override
            public void onAdShow() {
                LogUtil.i("IQYRewardVideo", "onAdShow");
                runOnMainThread(() -> notifyShow());
            }

            @Override
            public void onAdNextShow() {
                // This event is only logged.
                LogUtil.i("IQYRewardVideo", "onAdNextShow");
            }

            @Override
            public void onAdClick() {
                LogUtil.i("IQYRewardVideo", "onAdClick");
                runOnMainThread(() -> notifyClick());
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i("IQYRewardVideo", "onVideoComplete");
                runOnMainThread(() -> notifyVideoCompleted());
            }

            @Override
            public void onVideoError(int errorCode, String errorMsg) {
                LogUtil.i("IQYRewardVideo", "onVideoError");
                // The SDK error code is dropped; only its message reaches the platform, with code
                // -10000.
                runOnMainThread(() -> notifyVideoError(errorMsg));
            }

            @Override
            public void onAdClose() {
                LogUtil.i("IQYRewardVideo", "onAdClose");
                runOnMainThread(() -> notifyClose());
            }

            @Override
            public void onRewardVerify(HashMap<String, Object> hashMap) {
                LogUtil.i("IQYRewardVideo", "onRewardVerify");
                // The verification map is not passed on; the platform only receives onReward.
                runOnMainThread(() -> notifyReward());
            }

            private void notifyShow() {
                if (interactionListener != null) {
                    interactionListener.onShow();
                }
            }

            private void notifyClick() {
                if (interactionListener != null) {
                    interactionListener.onClick();
                }
            }

            private void notifyVideoCompleted() {
                if (interactionListener != null) {
                    interactionListener.onVideoCompleted();
                }
            }

            private void notifyVideoError(String errorMsg) {
                if (interactionListener != null) {
                    interactionListener.onVideoError(CloudError.obtain(-10000, errorMsg));
                }
            }

            private void notifyClose() {
                if (interactionListener != null) {
                    interactionListener.onClose();
                }
            }

            private void notifyReward() {
                if (interactionListener != null) {
                    interactionListener.onReward();
                }
            }
        });

        rewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public String getECPMLevel() {
        if (rewardVideoAd != null) {
            // Before a load succeeds, the base class value is returned.
            return (String) rewardVideoAd.getAdExtra().get("price");
        }
        return super.getECPMLevel();
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10054;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {}

    @Override
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener interactionListener) {
        // Setting the listener does not touch the SDK; events reach it only through the callback
        // installed by showRewardVideo.
        this.interactionListener = interactionListener;
    }


    public final void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main looper, so main-thread callbacks are delivered
        // synchronously; otherwise the runnable is posted to the shared main handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            MainHandler.getHandler().post(runnable);
        }
    }
}
