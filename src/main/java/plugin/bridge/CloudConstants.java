/*
 * Fixed build settings for the shell: version names and codes, channel, project name and the keys
 * that WlbStatisticListener uses to build its statistics client.
 */
package plugin.bridge;

public final class CloudConstants {
    public static final String adSourceName = "cloudAds";
    public static final String adwarePackage = "com.zalbevan.adware";
    public static final String appKey = "YOUR_APP_KEY";
    public static final String appPackage = "com.zalbevan.shell";
    public static final String buildType = "release";
    public static final String channel = "octopus_default";
    public static final String projectName = "syhsdkapp";
    public static final String sdkVersionName = "5.6.2";
    public static final String secretKey = "YOUR_STATISTIC_APP_KEY";
    public static final String versionName = "11.06.02";
    /**
     * 50602 lines up with 5.6.2 as 5, 06, 02, and versionCode 110602 follows the same pattern for
     * 11.06.02.
     */
    public static final int sdkVersionCode = 50602;
    public static final int versionCode = 110602;

    public static final boolean isDebug = false;
}
