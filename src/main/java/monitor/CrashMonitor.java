package monitor;

import statistics.LogConfig;

/**
 * Whether crash monitoring is on: it follows the statistics SDK's crash switch
 * (statistics.LogConfig.setCrashEnabled).
 */
public class CrashMonitor {

    public static boolean isEnabled() {
        return LogConfig.isCrashEnabled();
    }
}
