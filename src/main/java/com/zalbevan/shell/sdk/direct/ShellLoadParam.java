/*
 * Carries the settings for one ad load request as an ICloudLoadParam. Callers chain Builder
 * setters and then call build(), whose constructor copies each builder field through Builder's
 * static accessors. Every getter returns its copied field unchanged.
 */
package com.zalbevan.shell.sdk.direct;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.protocol.core.ICloudLoadParam;

public class ShellLoadParam implements ICloudLoadParam {

    public boolean showSkipButton;
    /**
     * The fields are public and writable, so code that assigns them after build() changes what the
     * getters report.
     */
    public ViewGroup container;
    public String slotId;

    public View skipContainer;

    public Context context;
    /**
     * Unset builder fields arrive as Java defaults: false for booleans, 0 for ints and null for
     * references. A load built without setTimeout therefore has a timeout of 0.
     */
    public int autoPlayPolicy;
    public boolean supportDeepLink;
    public int requestCount;
    public int timeout;
    public int orientation;
    /**
     * Passed through as an opaque string; nothing here parses it.
     */
    public String expandParam;

    /**
     * Copies values, not the builder: setters called on the builder after build() leave this
     * instance unchanged, though the Context and views are shared references.
     */
    public ShellLoadParam(Builder builder) {
        this.context = Builder.getContext(builder);
        this.container = Builder.getContainer(builder);
        this.skipContainer = Builder.getSkipContainer(builder);
        this.slotId = Builder.getSlotId(builder);
        this.autoPlayPolicy = Builder.getAutoPlayPolicy(builder);
        this.supportDeepLink = Builder.isSupportDeepLink(builder);
        this.requestCount = Builder.getRequestCount(builder);
        this.timeout = Builder.getTimeout(builder);
        this.orientation = Builder.getOrientation(builder);
        this.showSkipButton = Builder.isShowSkipButton(builder);
        this.expandParam = Builder.getExpandParam(builder);
    }

    @Override
    public boolean isShowSkipButton() {
        return showSkipButton;
    }

    @Override
    public View getSkipContainer() {
        return skipContainer;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    @Override
    public String getExpandParam() {
        return expandParam;
    }

    @Override
    public ViewGroup getContainer() {
        // Null unless setContainer was called.
        return container;
    }

    @Override
    public int getRequestCount() {
        // Returns the count as it was set, including 0 or negative values, since neither the
        // builder nor the constructor checks it.
        return requestCount;
    }

    /**
     * Each build() makes a new ShellLoadParam from the builder's current values. One builder can
     * therefore produce several params that differ only in the fields reset between builds.
     */
    public static class Builder {
        public int orientation;
        public Context context;
        public boolean supportDeepLink;
        public String slotId;
        public int timeout;
        public int autoPlayPolicy;
        public String expandParam;
        public ViewGroup container;
        public int requestCount;

        public boolean showSkipButton;

        public View skipContainer;
        public Builder(){}

        public ShellLoadParam build() {
            return new ShellLoadParam(this);
        }

        /**
         * Each setter returns the same builder so calls chain, and a repeated call simply
         * overwrites the earlier value.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setExpandParam(String expandParam) {
            this.expandParam = expandParam;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setRequestCount(int requestCount) {
            this.requestCount = requestCount;
            return this;
        }


        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setShowSkipButton(boolean showSkipButton) {
            this.showSkipButton = showSkipButton;
            return this;
        }

        public Builder setSkipContainer(View skipContainer) {
            this.skipContainer = skipContainer;
            return this;
        }


        /**
         * These static readers serve the outer constructor and return the raw field, with no
         * defaulting or checks.
         */
        public static Context getContext(Builder builder){
            return builder.context;
        }

        public static int getOrientation(Builder builder){
            return builder.orientation;
        }

        public static boolean isShowSkipButton(Builder builder){
            return builder.showSkipButton;
        }

        public static View getSkipContainer(Builder builder){
            return builder.skipContainer;
        }

        public static boolean isSupportDeepLink(Builder builder){
            return builder.supportDeepLink;
        }


        public static int getRequestCount(Builder builder){
            return builder.requestCount;
        }

        public static String getExpandParam(Builder builder){
            return builder.expandParam;
        }

        public static ViewGroup getContainer(Builder builder){
            return builder.container;
        }

        public static String getSlotId(Builder builder){
            return builder.slotId;
        }

        public static int getAutoPlayPolicy(Builder builder){
            return builder.autoPlayPolicy;
        }

        public static int getTimeout(Builder builder){
            return builder.timeout;
        }
    }
}
