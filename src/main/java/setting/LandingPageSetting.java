/*
 * Holds the landing-page look for the ad SDK, assembled through the nested Builder. Each Builder
 * setter stores one value and returns the builder for chaining, and build copies all four values
 * into a new instance with final fields. Values never set stay null for the colours and 0 for the
 * height.
 */
package setting;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;

/**
 * The look of the ad landing page: title bar background, progress bar and highlight colors
 * ("#RRGGBB") and the title bar height (px).
 */
public class LandingPageSetting implements ILandingPageSetting {

    private final String titleBackgroundColor;
    private final String progressColor;
    private final String highlightColor;
    private final int titleBarHeight;

    private LandingPageSetting(Builder builder) {
        titleBackgroundColor = builder.titleBackgroundColor;
        progressColor = builder.progressColor;
        highlightColor = builder.highlightColor;
        titleBarHeight = builder.titleBarHeight;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getProgressColor() {
        return progressColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public static class Builder {
        private String titleBackgroundColor;
        private String progressColor;
        private String highlightColor;
        /**
         * Title bar height in px, 0 unless setTitleBarHeight is called.
         */
        private int titleBarHeight;

        public Builder setTitleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder setProgressColor(String color) {
            this.progressColor = color;
            return this;
        }

        public Builder setHighlightColor(String color) {
            this.highlightColor = color;
            return this;
        }

        public Builder setTitleBarHeight(int heightPx) {
            this.titleBarHeight = heightPx;
            return this;
        }

        /**
         * Each call makes a separate instance from the builder's current values, so later setter
         * calls do not change settings already built.
         */
        public LandingPageSetting build() {
            return new LandingPageSetting(this);
        }
    }
}
