/*
 * Carries what is needed to load and render an express ad: the slot key, the host Activity, skip
 * and click permissions, and title, description and action texts with their int colors. A caller
 * either fills the public fields after the no-argument constructor, or chains
 * ExpressAdRequestBuilder setters and calls build(). No field is validated, so anything unset
 * stays null, zero or false.
 */
package ad.express;

import android.app.Activity;

@Deprecated
public class ExpressAdRequest2 {

    public String slotKey;

    /**
     * The transient modifier keeps the Activity out of any serialized form of the request, so a
     * copy rebuilt from such a form holds null here.
     */
    public transient Activity activity;

    public boolean allowSkip;

    public boolean allowClick;

    public String title;

    /**
     * Colors are plain ints with no check; an unset color is 0.
     */
    public int titleColor;

    public String desc;

    public int descColor;

    public String action;

    public int actionColor;

    /**
     * The Activity is held by reference, so it stays reachable for as long as this request is
     * reachable.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Each static getter returns the builder field of the same name. The assignments below copy
     * every builder field into the field of the same name.
     */
    public ExpressAdRequest2(ExpressAdRequestBuilder builder){
        slotKey = builder.getSlotKey(builder);
        allowSkip = builder.getAllowSkip(builder);
        allowClick = builder.getAllowClick(builder);
        title = builder.getTitle(builder);
        titleColor = builder.getTitleColor(builder);
        desc = builder.getDesc(builder);
        descColor = builder.getDescColor(builder);
        action = builder.getAction(builder);
        actionColor = builder.getActionColor(builder);
        activity = builder.getActivity(builder);
    }

    /**
     * Leaves every field at its default; callers taking this path must assign the public fields
     * themselves.
     */
    public ExpressAdRequest2(){}

    public String getTitle() {
        return title;
    }

    public boolean isAllowClick() {
        return allowClick;
    }

    public String getAction() {
        return action;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public String getDesc() {
        return desc;
    }

    public int getActionColor() {
        return actionColor;
    }

    public int getDescColor() {
        return descColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getSlotKey() {
        return slotKey;
    }

    /**
     * Mutable staging object whose public fields mirror the request's; set them directly or
     * through the setters, then call build().
     */
    public static final class ExpressAdRequestBuilder {

        public Activity activity;

        public String slotKey;

        public boolean allowSkip;

        public boolean allowClick;

        public String title;

        public int titleColor;

        public String desc;

        public int descColor;

        public String action;

        public int actionColor;

        public ExpressAdRequestBuilder(){

        }

        /**
         * Static readers called by the request constructor; each reads the passed builder, not a
         * receiver.
         */
        public static String getSlotKey(ExpressAdRequestBuilder builder){
            return builder.slotKey;
        }

        public static boolean getAllowSkip(ExpressAdRequestBuilder builder){
            return  builder.allowSkip;
        }

        public static boolean getAllowClick(ExpressAdRequestBuilder builder){
            return builder.allowClick;
        }

        public static String getTitle(ExpressAdRequestBuilder builder){
            return builder.title;
        }

        public static int getTitleColor(ExpressAdRequestBuilder builder){
            return builder.titleColor;
        }

        public static String getDesc(ExpressAdRequestBuilder builder){
            return builder.desc;
        }

        public static int getDescColor(ExpressAdRequestBuilder builder){
            return builder.descColor;
        }

        public static String getAction(ExpressAdRequestBuilder builder){
            return builder.action;
        }

        public static int getActionColor(ExpressAdRequestBuilder builder){
            return builder.actionColor;
        }

        public static Activity getActivity(ExpressAdRequestBuilder builder){
            return builder.activity;
        }

        /**
         * Each call returns a new request; later setter calls leave requests already built
         * unchanged, though the Activity object itself is shared.
         */
        public ExpressAdRequest2 build(){
            return new ExpressAdRequest2(this);
        }

        /**
         * Setters store the value as given, with no null or range check, and return this builder
         * so calls can be chained.
         */
        public ExpressAdRequestBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public ExpressAdRequestBuilder setSlotKey(String slotKey) {
            this.slotKey = slotKey;
            return this;
        }

        public ExpressAdRequestBuilder setAllowSkip(boolean allowSkip) {
            this.allowSkip = allowSkip;
            return this;
        }

        public ExpressAdRequestBuilder setAllowClick(boolean allowClick) {
            this.allowClick = allowClick;
            return this;
        }

        public ExpressAdRequestBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ExpressAdRequestBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public ExpressAdRequestBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public ExpressAdRequestBuilder setDescColor(int descColor) {
            this.descColor = descColor;
            return this;
        }

        public ExpressAdRequestBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public ExpressAdRequestBuilder setActionColor(int actionColor) {
            this.actionColor = actionColor;
            return this;
        }
    }

}
