package util2;

/**
 * Time interval checks.
 */
public class TimeUtils {

    /**
     * True when at least {@code interval} ms lie between {@code lastMillis} and now, in either
     * direction, so a clock set back does not block the next run forever. A last time of 0 (never
     * run) always passes.
     */
    public static boolean isIntervalPassed(long lastMillis, long interval) {
        if (lastMillis <= 0) {
            return true;
        }
        return Math.abs(System.currentTimeMillis() - lastMillis) >= interval;
    }
}
