/*
 * Carries the settings for an express ad slot. Callers chain ExpressAdParamsBuilder setters, then
 * build() hands the builder to the constructor, which copies all seven fields through the
 * builder's static getters. Nothing is checked on the way, so unset fields keep Java defaults:
 * null strings, zero width, height and type, and false flags.
 */
package ad.express;

@Deprecated
public class ExpressAdParams {

    public static final int DEFAULT_VALUE = 1;

    public String adId;

    public int width;

    public int height;

    public String posId;

    public int type;

    public boolean muted;

    public boolean autoPlay;

    /**
     * The getters are static, so the argument, not the receiver expression, supplies each value; a
     * null builder throws NullPointerException inside the first getter.
     */
    public ExpressAdParams(ExpressAdParamsBuilder builder){
        adId = builder.getAdId(builder);
        width = builder.getWidth(builder);
        height = builder.getHeight(builder);
        posId = builder.getPosId(builder);
        type = builder.getType(builder);
        muted = builder.isMuted(builder);
        autoPlay = builder.isAutoPlay(builder);
    }

    public String getPosId() {
        return posId;
    }

    public int getType() {
        return type;
    }

    public String getAdId() {
        return adId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Mutable staging object whose fields are public, so values may be set directly or through the
     * chaining setters with the same result.
     */
    public static final class ExpressAdParamsBuilder{

        public String adId;

        public int width;

        public int height;

        public String posId;

        public int type;

        public boolean muted;

        public boolean autoPlay;

        /**
         * Reads the field of the passed builder; the params constructor calls these statically.
         */
        public static String getAdId(ExpressAdParamsBuilder builder){
            return builder.adId;
        }

        public static int getWidth(ExpressAdParamsBuilder builder){
            return builder.width;
        }

        public static int getHeight(ExpressAdParamsBuilder builder){
            return builder.height;
        }

        public static String getPosId(ExpressAdParamsBuilder builder){
            return builder.posId;
        }

        public static int getType(ExpressAdParamsBuilder builder){
            return builder.type;
        }

        public static boolean isMuted(ExpressAdParamsBuilder builder){
            return builder.muted;
        }

        public static boolean isAutoPlay(ExpressAdParamsBuilder builder){
            return builder.autoPlay;
        }

        public ExpressAdParamsBuilder() {

        }

        /**
         * Each call makes a fresh params copy; setter calls after build() do not change params
         * already built, since every copied field is a primitive or a String.
         */
        public ExpressAdParams build(){
            return new ExpressAdParams(this);
        }

        /**
         * Stores the value as given, with no range or null check, and returns this builder for
         * chaining.
         */
        public ExpressAdParamsBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public ExpressAdParamsBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ExpressAdParamsBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ExpressAdParamsBuilder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public ExpressAdParamsBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public ExpressAdParamsBuilder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public ExpressAdParamsBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

    }
}
