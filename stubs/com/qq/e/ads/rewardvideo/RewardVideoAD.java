// Stand-in for com.qq.e.ads.rewardvideo.RewardVideoAD, the GDT SDK reward video. loadAD answers on the
// main thread: loaded and cached, or onError by the fill rule of standin.ads.AdStandIn (posId or token
// with "nofill": 5004; empty: 4001). showAD puts the full-screen placeholder over the activity: show,
// exposure, clicks, and when its video ends the video end and the reward; then the close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.ads.AdStandIn;

public class RewardVideoAD {
    private static final int COLOR = 0xFF2E9E5B;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    /**
     * volumeOn is stored but never read, because the placeholder plays no sound; the GDT SDK uses
     * it to start the video with sound on or off.
     */
    private final boolean volumeOn;
    private final String token;
    private final int ecpm;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener, volumeOn, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.volumeOn = volumeOn;
        this.token = token;
        // The price is fixed from posId when the object is built, before any load, whereas the GDT
        // SDK takes it from the loaded ad.
        this.ecpm = AdStandIn.ecpm(posId);
    }

    public int getECPM() {
        return ecpm;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = AdError.refusal(posId);
            if (error == null && AdStandIn.isNoFill(token)) {
                error = new AdError(AdError.NO_AD, "no ad");
            }
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            return;
        }
        Activity target = activity != null ? activity : AdStandIn.activityOf(context);
        loaded = false;
        boolean shown = AdStandIn.showFullScreen(target, "GDT", "reward video", posId, COLOR, new AdStandIn.FullScreenEvents() {
            @Override
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId + ":" + SystemClock.uptimeMillis());
                listener.onReward(reward);
            }

            @Override
            public void onClose(boolean completed) {
                listener.onADClose();
            }
        });
        if (!shown) {
            listener.onError(new AdError(AdError.NO_ACTIVITY, "no activity to show the ad in"));
        }
    }
}
