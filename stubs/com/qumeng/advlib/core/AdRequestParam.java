// Stand-in for com.qumeng.advlib.core.AdRequestParam (Qumeng SDK): one ad request (slot, type, count,
// extras, load listener), its builder and the listeners of the ad objects it brings.
package com.qumeng.advlib.core;

import android.os.Bundle;

public class AdRequestParam {
    /** Ad types of the SDK. */
    public static final int ADTYPE_INTERACTION = 2;
    public static final int ADTYPE_NATIVE = 3;
    public static final int ADTYPE_REWARD_VIDEO = 4;
    public static final int ADTYPE_SPLASH = 6;

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String message);
    }

    public interface ADInteractionListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String message);

        void onAdClose(Bundle bundle);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onSkippedVideo(Bundle bundle);

        void onReward(Bundle bundle);

        void onAdClose(Bundle bundle);
    }

    private final Builder b;

    private AdRequestParam(Builder b) {
        this.b = b;
    }

    public String getAdslotID() {
        return b.adslotID;
    }

    public int getAdType() {
        return b.adType;
    }

    public int getAdCount() {
        return b.adCount;
    }

    public Bundle getExtraBundle() {
        return b.extraBundle;
    }

    public ADLoadListener getAdLoadListener() {
        return b.adLoadListener;
    }

    public static class Builder {
        private String adslotID;
        private int adType;
        private int adCount = 1;
        private Bundle extraBundle;
        private ADLoadListener adLoadListener;

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder extraBundle(Bundle extraBundle) {
            this.extraBundle = extraBundle;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            this.adLoadListener = listener;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }
}
