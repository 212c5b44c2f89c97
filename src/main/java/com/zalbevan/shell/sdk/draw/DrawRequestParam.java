/*
 * Carries the settings for a draw ad request as an IDrawParam. A caller fills a
 * DrawRequestParamBuilder through its chained setters, then build() copies the builder's current
 * values into a new DrawRequestParam. Builder changes made after build() don't reach params
 * already built, and one builder can build several params.
 */
package com.zalbevan.shell.sdk.draw;

import android.app.Activity;

import com.zalbevan.protocol.sdk.draw.IDrawParam;

public class DrawRequestParam implements IDrawParam {

    private final String adSenseId;
    private final int acceptedExpressViewHeight;
    private final int acceptedExpressViewWidth;
    private Activity activity;

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public int getExpressViewAcceptedHeight() {
        return acceptedExpressViewHeight;
    }

    @Override
    public int getExpressViewAcceptedWidth() {
        return acceptedExpressViewWidth;
    }

    /**
     * No extension data is carried: the value is null, not an empty string, so readers of getExt()
     * have to handle null here.
     */
    @Override
    public String getExt() {
        return null;
    }

    /**
     * Only reachable through DrawRequestParamBuilder.build(). Width and height come from the pair
     * set together by setExpressViewAcceptedSize, and any field never set stays null or 0.
     */
    private DrawRequestParam(DrawRequestParamBuilder builder) {
        adSenseId = builder.getAdSenseId();
        acceptedExpressViewWidth = builder.getExpressViewWidth();
        acceptedExpressViewHeight = builder.getExpressViewHeight();
        activity = builder.getActivity();
    }

    public static class DrawRequestParamBuilder {


        private String adSenseId;
        private int expressViewWidth;
        private int expressViewHeight;
        private Activity activity;

        public String getAdSenseId() {
            return adSenseId;
        }

        public int getExpressViewWidth() {
            return expressViewWidth;
        }

        public int getExpressViewHeight() {
            return expressViewHeight;
        }

        public Activity getActivity() {
            return activity;
        }

        public DrawRequestParam build() {
            return new DrawRequestParam(this);
        }

        /**
         * Sets both dimensions at once, width first: (1080, 1920) gives
         * getExpressViewAcceptedWidth() 1080 and getExpressViewAcceptedHeight() 1920 on the built
         * param.
         */
        public DrawRequestParamBuilder setExpressViewAcceptedSize(int expressViewAcceptedWidth, int expressViewAcceptedHeight) {
            this.expressViewWidth = expressViewAcceptedWidth;
            this.expressViewHeight = expressViewAcceptedHeight;
            return this;
        }

        public DrawRequestParamBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public DrawRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }
    }

}
