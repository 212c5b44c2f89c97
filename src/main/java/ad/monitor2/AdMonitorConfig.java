/*
 * Holds an ad-monitoring configuration that the nested Builder assembles and `build()` freezes
 * into mostly final fields. The constructor reads every Builder field through small private static
 * peek helpers. It wraps the two objects given to the Builder constructor in ExposureHolder and
 * EventSender and copies the rest unchanged. It also writes two process-wide statics,
 * `GlobalFlags.exposeOnce` and `TrackingConfig.threshold`. The most recently built config
 * therefore sets them for every reader, and a Builder created afterwards takes its default
 * threshold from the last build.
 */
package ad.monitor2;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.framework.tanxc_do.tanxc_do;

import java.util.Arrays;
import java.util.List;

import exposure.ExposureHolder;
import tracelog.GlobalFlags;
import tracker.EventSender;
import tracker.TrackingConfig;

/**
 * 广告监测的配置项，由 Builder 构建。
 */
public final class AdMonitorConfig {

    public final int threshold;
    public final boolean enabled;
    public final boolean trackEvents;
    public final int retryLimit;
    /** 支持的监测类型（曝光/点击/交互）。 */
    public final List<AdMonitorType> monitorTypes;
    public final ExposureHolder exposureCallback;
    public final EventSender eventSender;
    public final tanxc_do trackingHandler;
    /**
     * Unlike the other fields this one is not final, so it can be changed after construction and
     * `isAutoRetry()` then returns the new value.
     */
    public boolean autoRetry;
    public final String sourceId;
    public final String sourceTag;

    public AdMonitorConfig(Builder builder) {
        threshold = peekThreshold(builder);
        enabled = peekEnabled(builder);
        trackEvents = peekTrackEvents(builder);
        retryLimit = peekRetryLimit(builder);
        monitorTypes = peekMonitorTypes(builder);
        // The config keeps a new wrapper around the Builder's callback, not the callback itself,
        // and `getExposureCallback()` returns this wrapper.
        exposureCallback = new ExposureHolder(peekExposureCallback(builder));
        eventSender = new EventSender(peekEventSender(builder));
        trackingHandler = peekTrackingHandler(builder);
        autoRetry = peekAutoRetry(builder);
        sourceId = peekSourceId(builder);
        sourceTag = peekSourceTag(builder);
        // 部分配置以全局静态值的形式同步出去
        GlobalFlags.exposeOnce = peekExposeOnce(builder);
        // This feeds back into the Builder default: after building with `setThreshold(30)`, a
        // Builder made later without `setThreshold` starts at 30.
        TrackingConfig.threshold = threshold;
    }

    /**
     * 配置构建器，支持逐项注入依赖。
     */
    public static class Builder {

        public final com.tanx.exposer.framework.tanxc_if.tanxc_do exposureCallback;
        public final com.tanx.exposer.framework.tanxc_for.tanxc_do eventSender;
        /**
         * There is no chained setter for trackingHandler, retryLimit or autoRetry, so they keep
         * their defaults (null, 5, false) unless these public fields are assigned directly.
         */
        public tanxc_do trackingHandler;
        /**
         * This is read when the Builder is instantiated, not in `build()`, so a change to
         * `TrackingConfig.threshold` between `new Builder(...)` and `build()` does not reach this
         * Builder.
         */
        public int threshold = TrackingConfig.threshold;
        public boolean enabled = true;
        public boolean trackEvents = true;
        public int retryLimit = 5;
        /**
         * `Arrays.asList` gives a fixed-size list whose add or remove throws
         * UnsupportedOperationException. The config stores this same instance, so an element set
         * through either side is seen by both.
         */
        public List<AdMonitorType> monitorTypes = Arrays.asList(AdMonitorType.CLICK, AdMonitorType.EXPOSE, AdMonitorType.INTERACT);
        public boolean autoRetry = false;
        public String sourceId;
        public String sourceTag;
        public boolean exposeOnce;

        /**
         * Both arguments are stored as given with no null check, and they cannot be replaced later
         * because the fields are final.
         */
        public Builder(com.tanx.exposer.framework.tanxc_if.tanxc_do exposureCallback,
                       com.tanx.exposer.framework.tanxc_for.tanxc_do eventSender) {
            this.exposureCallback = exposureCallback;
            this.eventSender = eventSender;
        }

        /**
         * Each call makes a new config and rewrites both globals again, so calling `build()` twice
         * on one Builder reapplies its values.
         */
        public AdMonitorConfig build() {
            return new AdMonitorConfig(this);
        }

        public Builder setTrackEvents(boolean trackEvents) {
            this.trackEvents = trackEvents;
            return this;
        }

        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Both values are set together, so passing null for one clears any earlier value of it.
         */
        public Builder setSource(String sourceId, String sourceTag) {
            this.sourceId = sourceId;
            this.sourceTag = sourceTag;
            return this;
        }

        public Builder setExposeOnce(boolean exposeOnce) {
            this.exposeOnce = exposeOnce;
            return this;
        }

    }

    public List<AdMonitorType> getMonitorTypes() {
        return monitorTypes;
    }

    // 以下为私有读取辅助方法：仅本类在构造阶段使用，对外不暴露。
    private static com.tanx.exposer.framework.tanxc_for.tanxc_do peekEventSender(Builder builder) {
        return builder.eventSender;
    }

    private static com.tanx.exposer.framework.tanxc_if.tanxc_do peekExposureCallback(Builder builder) {
        return builder.exposureCallback;
    }

    private static List peekMonitorTypes(Builder builder) {
        return builder.monitorTypes;
    }

    private static int peekRetryLimit(Builder builder) {
        return builder.retryLimit;
    }

    private static boolean peekEnabled(Builder builder) {
        return builder.enabled;
    }

    private static int peekThreshold(Builder builder) {
        return builder.threshold;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTrackEvents() {
        return trackEvents;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public com.tanx.exposer.framework.tanxc_if.tanxc_do getExposureCallback() {
        return exposureCallback;
    }

    public EventSender getEventSender() {
        return eventSender;
    }

    public tanxc_do getTrackingHandler() {
        return trackingHandler;
    }

    private static tanxc_do peekTrackingHandler(Builder builder) {
        return builder.trackingHandler;
    }

    private static boolean peekAutoRetry(Builder builder) {
        return builder.autoRetry;
    }

    private static boolean peekTrackEvents(Builder builder) {
        return builder.trackEvents;
    }

    private static String peekSourceId(Builder builder) {
        return builder.sourceId;
    }

    private static String peekSourceTag(Builder builder) {
        return builder.sourceTag;
    }

    private static boolean peekExposeOnce(Builder builder) {
        return builder.exposeOnce;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceTag() {
        return sourceTag;
    }
}
