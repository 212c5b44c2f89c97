/*
 * Collects the settings for an interaction ad request: ad sense id, container view, accepted view
 * size and flip interval. InteractionRequestParamBuilder gathers them through chained setters.
 * build() hands the builder to the constructor, which copies each value once, so builder changes
 * made afterwards don't affect a built param.
 */
package com.zalbevan.shell.sdk.interaction;

import android.view.ViewGroup;

import com.zalbevan.protocol.sdk.interaction.IInteractionParam;

public class InteractionRequestParam implements IInteractionParam {
    private String adSenseId;
    private int acceptedViewWidth;
    private int acceptedViewHeight;
    private ViewGroup container;
    private long flipInterval;

    /**
     * Public, unlike the constructors of the other request params here, so a param can also be
     * made from a builder without calling build(). Fields never set on the builder stay null or 0.
     */
    public InteractionRequestParam(InteractionRequestParamBuilder builder) {
        adSenseId = builder.getAdSenseId();
        container = builder.getContainer();
        acceptedViewWidth = builder.getAcceptedViewWidth();
        acceptedViewHeight = builder.getAcceptedViewHeight();
        flipInterval = builder.getFlipInterval();
    }

    @Override
    public int getAcceptedViewHeight() {
        return acceptedViewHeight;
    }

    @Override
    public int getAcceptedViewWidth() {
        return acceptedViewWidth;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    /**
     * Returns the same ViewGroup reference that was passed to setContainer, or null if none was
     * set.
     */
    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public String getExt() {
        return "";
    }

    /**
     * Returns the interval exactly as set. It is a long that defaults to 0, and this class applies
     * no check or conversion.
     */
    @Override
    public long getFlipInterval() {
        return flipInterval;
    }

    public static class InteractionRequestParamBuilder {

        private String adSenseId;
        private ViewGroup container;
        private int acceptedViewWidth;
        private int acceptedViewHeight;
        private long flipInterval;

        public String getAdSenseId() {
            return adSenseId;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public int getAcceptedViewWidth() {
            return acceptedViewWidth;
        }

        public int getAcceptedViewHeight() {
            return acceptedViewHeight;
        }

        public long getFlipInterval() {
            return flipInterval;
        }

        public InteractionRequestParam build() {
            return new InteractionRequestParam(this);
        }

        /**
         * Width comes first: (600, 400) gives width 600 and height 400 on the built param.
         */
        public InteractionRequestParamBuilder setAcceptedViewSize(int acceptedViewWidth, int acceptedViewHeight) {
            this.acceptedViewWidth = acceptedViewWidth;
            this.acceptedViewHeight = acceptedViewHeight;
            return this;
        }

        public InteractionRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public InteractionRequestParamBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public InteractionRequestParamBuilder setFlipInterval(long flipInterval) {
            this.flipInterval = flipInterval;
            return this;
        }

    }
}
