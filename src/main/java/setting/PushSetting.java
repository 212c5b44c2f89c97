/*
 * Holds the class name of the Activity a push ad opens. The name is set through the nested Builder
 * and fixed at build, and stays null if never set.
 */
package setting;

import com.zalbevan.protocol.sdk.setting.IPushSetting;

/**
 * Push ads: the Activity (class name) a push ad opens.
 */
public class PushSetting implements IPushSetting {

    private final String activityClassName;

    private PushSetting(Builder builder) {
        activityClassName = builder.activityClassName;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public static class Builder {
        private String activityClassName;

        public Builder setActivityClassName(String activityClassName) {
            this.activityClassName = activityClassName;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current name, so reusing the builder
         * does not affect instances already built.
         */
        public PushSetting build() {
            return new PushSetting(this);
        }
    }
}
