/*
 * Holds a view and the thresholds ViewVisibility.checkVisibility tests it against; on a visible
 * result that check writes back delay (a timestamp), tag (the view's coordinate) and the measured
 * width and height.
 */
package ad.roll;

import android.view.View;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ViewTrackConfig {

    public View view;

    /**
     * 最小尺寸，宽高相同
     */
    public int minSize;
    /**
     * 可见比例：可见部分/宽高
     */
    public int minPercent;

    public int width = -1, height = -1;

    /**
     * -1 for delay, width and height means no visible check has passed yet, so getSizeKey returns
     * "-1_-1" until then.
     */
    public long delay = -1, duration = 1000;
    public String tag;

    public String getTag() {
        return tag;
    }

    public long getDelay() {
        return delay;
    }

    public String getSizeKey() {
        return width + "_" + height;
    }

    public static final class ViewTrackConfigBuilder {
        public View view;
        /**
         * 最小尺寸，宽高相同
         */
        public int minSize;
        /**
         * 可见比例：可见部分/宽高
         */
        public int minPercent;

        /**
         * build copies view, minSize, minPercent and duration only; width stays a builder field.
         */
        public int width;

        public long duration;

        public ViewTrackConfigBuilder() {
            // Defaults: at least 50 percent visible and 100 pixels on each side.
            minPercent = 50;
            minSize = 100;
            width = 100;
            duration = 1000L;
        }

        public ViewTrackConfig.ViewTrackConfigBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public ViewTrackConfig build() {
            ViewTrackConfig viewTrackConfig = new ViewTrackConfig();
            viewTrackConfig.view = view;
            viewTrackConfig.minSize = minSize;
            viewTrackConfig.minPercent = minPercent;
            viewTrackConfig.duration = duration;
            return viewTrackConfig;
        }
    }
}
