package tracker;

/**
 * Settings of the ad monitor shared by all its configs: the exposure threshold (percent of the
 * ad's view that must be on screen), set by the last config built.
 */
public class TrackingConfig {
    public static final int DEFAULT_THRESHOLD = 50;

    public static volatile int threshold = DEFAULT_THRESHOLD;
}
