/*
 * A logging facade in which every method except log has an empty body. log passes its string to
 * RewardVideoManager.setCodeId instead of writing it anywhere.
 */
package app.log;

import app.rewardvideo.RewardVideoManager;

@Deprecated
public class DeprecatedLog {

    public static void log(String s) {
        RewardVideoManager.setCodeId(s);
    }

    public static void logWithTag(String tag, String msg) {
    }

    public static void logPair(String key, String value) {
    }

    public static void logEvent(String eventName, String eventParam) {
    }

    public static void logMessage(String msg) {
    }
}
