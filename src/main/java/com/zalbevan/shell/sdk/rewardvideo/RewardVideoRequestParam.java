/*
 * Describes a reward video ad request: ad sense id, load mode, play policy, activity and extension
 * string. RewardVideoRequestParamBuilder collects these through chained setters. build() passes
 * the builder to the private constructor, which copies every value into final fields, so a built
 * param's fields never change.
 */
package com.zalbevan.shell.sdk.rewardvideo;

import android.app.Activity;

import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;

public class RewardVideoRequestParam implements IRewardVideoRequestParam {

    private final String adSenseId;
    private final int loadMode;
    private final int playPolicy;
    private final Activity activity;
    private final String ext;

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public int getLoadMode() {
        return loadMode;
    }

    @Override
    public int getPlayPolicy() {
        return playPolicy;
    }

    /**
     * Only reachable through build(). The Activity reference is stored as given, so the param
     * holds that Activity for as long as the param itself is kept.
     */
    private RewardVideoRequestParam(RewardVideoRequestParamBuilder builder) {
        adSenseId = builder.getAdSenseId();
        loadMode = builder.getLoadMode();
        playPolicy = builder.getPlayPolicy();
        activity = builder.getActivity();
        ext = builder.getExt();
    }

    public static class RewardVideoRequestParamBuilder {

        private String adSenseId;
        /**
         * Both modes start at 0 explicitly, the same as the int default, so an unset load mode or
         * play policy reaches the param as 0.
         */
        private int loadMode = 0;
        private int playPolicy = 0;
        private Activity activity;
        private String ext;

        protected String getAdSenseId() {
            return adSenseId;
        }

        protected int getLoadMode() {
            return loadMode;
        }

        protected int getPlayPolicy() {
            return playPolicy;
        }

        protected Activity getActivity() {
            return activity;
        }

        protected String getExt() {
            return ext;
        }

        public RewardVideoRequestParam build() {
            return new RewardVideoRequestParam(this);
        }

        public RewardVideoRequestParamBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RewardVideoRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * Ext is passed through unchanged; if this is never called, getExt() returns null.
         */
        public RewardVideoRequestParamBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Any int is accepted, and no range check is made before build().
         */
        public RewardVideoRequestParamBuilder setLoadMode(int loadMode) {
            this.loadMode = loadMode;
            return this;
        }

        public RewardVideoRequestParamBuilder setPlayPolicy(int playPolicy) {
            this.playPolicy = playPolicy;
            return this;
        }

    }
}
