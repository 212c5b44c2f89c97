/*
 * An immutable splash request that can only be made through SplashRequestParamBuilder. The builder
 * collects values through chained setters, build() copies them into final fields, and the getters
 * hand them back. Of all the values, only startType and timeout leave the object as JSON, through
 * getExt, which builds that JSON fresh on each call. The rest are read through the
 * ISplashRequestParam getters. startType is COLD unless the builder was told otherwise.
 */
package com.zalbevan.shell.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request values for splash ads. The ext JSON carries the start type ("startType": COLD or HOT),
 * which the slot's display rules are matched against, and the timeout.
 */
public class SplashRequestParam implements ISplashRequestParam {

    /** Cold start: the app process was started for this launch. */
    public static final int COLD = 1;
    /** Hot start: the app came back from the background. */
    public static final int HOT = 2;

    private final String adSenseId;
    private final Activity activity;
    private final ViewGroup container;
    private final View skipView;
    private final int containerWidth;
    private final int containerHeight;
    /**
     * Meant to be COLD or HOT, but any int is kept, with no check against the two constants.
     */
    private final int startType;
    /**
     * In milliseconds, as given to setTimeout; it is 0 when never set.
     */
    private final int timeout;

    /**
     * Private, so the builder is the only way in. The fields are copied when build() runs, so
     * later setter calls on the same builder leave this object unchanged.
     */
    private SplashRequestParam(SplashRequestParamBuilder builder) {
        adSenseId = builder.adSenseId;
        activity = builder.activity;
        container = builder.container;
        skipView = builder.skipView;
        containerWidth = builder.containerWidth;
        containerHeight = builder.containerHeight;
        startType = builder.startType;
        timeout = builder.timeout;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public View getSkipView() {
        return skipView;
    }

    @Override
    public int getContainerWidth() {
        return containerWidth;
    }

    @Override
    public int getContainerHeight() {
        return containerHeight;
    }

    public int getStartType() {
        return startType;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public String getExt() {
        // A new object on each call. For example, a hot start with a 3000 ms timeout gives JSON
        // holding startType 2 and timeout 3000.
        JSONObject ext = new JSONObject();
        try {
            ext.put("startType", startType);
            ext.put("timeout", timeout);
        } catch (JSONException e) {
            // put with a non-null key and a number cannot fail
        }
        return ext.toString();
    }

    /**
     * build() does no validation; sizes of 0 mean "the screen size".
     */
    public static class SplashRequestParamBuilder {
        private String adSenseId;
        private Activity activity;
        private ViewGroup container;
        private View skipView;
        private int containerWidth;
        private int containerHeight;
        /**
         * COLD by default, so a builder that never calls setStartType asks for a cold start.
         */
        private int startType = COLD;
        /**
         * 0 when unset, and build() does not reject that.
         */
        private int timeout;

        /**
         * Can be called more than once; each call gives a separate object holding the builder's
         * values at that moment.
         */
        public SplashRequestParam build() {
            return new SplashRequestParam(this);
        }

        public SplashRequestParamBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public SplashRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public SplashRequestParamBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        /**
         * Both sizes are in pixels and are always set together, so changing one means passing the
         * other again.
         */
        public SplashRequestParamBuilder setContainerSize(int widthPx, int heightPx) {
            this.containerWidth = widthPx;
            this.containerHeight = heightPx;
            return this;
        }

        public SplashRequestParamBuilder setSkipView(View skipView) {
            this.skipView = skipView;
            return this;
        }

        public SplashRequestParamBuilder setStartType(int startType) {
            this.startType = startType;
            return this;
        }

        public SplashRequestParamBuilder setTimeout(int timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }
    }
}
