/*
 * Holds one native express ad slot's id, accepted size and template look for the ad SDK. The
 * values are collected by the nested RewardVideoConfigBuilder's chained setters, and build copies
 * them into an instance with final fields. Only the id and the accepted width and height override
 * INativeExpressSetting; the colour, size, radius and autoplay getters are extra. Unset fields
 * keep Java defaults: null colours, 0 sizes and radius, and autoplay off.
 */
package setting;

import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

/**
 * The slot and look of a native express ad: ad id, accepted view size (dp, 0 = screen width /
 * automatic height) and the template's colors, text sizes, corner radius and autoplay.
 */
public class NativeExpressSetting implements INativeExpressSetting {

    private final String adId;
    private final int width;
    private final int height;
    private final String titleColor;
    /**
     * Text sizes are plain ints passed through unchanged, 0 when never set.
     */
    private final int titleSize;
    private final String descColor;
    private final int descSize;
    private final String buttonColor;
    private final int radius;
    private final boolean autoPlay;

    /**
     * The builder's values are copied one by one, so changing the builder after build leaves this
     * instance unchanged.
     */
    private NativeExpressSetting(RewardVideoConfigBuilder builder) {
        adId = builder.adId;
        width = builder.width;
        height = builder.height;
        titleColor = builder.titleColor;
        titleSize = builder.titleSize;
        descColor = builder.descColor;
        descSize = builder.descSize;
        buttonColor = builder.buttonColor;
        radius = builder.radius;
        autoPlay = builder.autoPlay;
    }

    @Override
    public String getAdSenseId() {
        return adId;
    }

    @Override
    public int getExpressViewAcceptedWidth() {
        return width;
    }

    @Override
    public int getExpressViewAcceptedHeight() {
        return height;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public String getDescColor() {
        return descColor;
    }

    public int getDescSize() {
        return descSize;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public static class RewardVideoConfigBuilder {
        private String adId;
        private int width;
        private int height;
        private String titleColor;
        private int titleSize;
        private String descColor;
        private int descSize;
        private String buttonColor;
        private int radius;
        private boolean autoPlay;

        public RewardVideoConfigBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        /**
         * Width and height are always set together in dp. For example, (0, 0) asks for a
         * screen-wide view of automatic height, per the meaning of 0 given above.
         */
        public RewardVideoConfigBuilder setExpressViewAcceptedSize(int widthDp, int heightDp) {
            this.width = widthDp;
            this.height = heightDp;
            return this;
        }

        public RewardVideoConfigBuilder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public RewardVideoConfigBuilder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public RewardVideoConfigBuilder setDescColor(String descColor) {
            this.descColor = descColor;
            return this;
        }

        public RewardVideoConfigBuilder setDescSize(int descSize) {
            this.descSize = descSize;
            return this;
        }

        public RewardVideoConfigBuilder setButtonColor(String buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public RewardVideoConfigBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public RewardVideoConfigBuilder setAutoPlay(boolean autoPlay) {
            // Autoplay stays off unless setAutoPlay(true) is called.
            this.autoPlay = autoPlay;
            return this;
        }

        public NativeExpressSetting build() {
            return new NativeExpressSetting(this);
        }
    }
}
