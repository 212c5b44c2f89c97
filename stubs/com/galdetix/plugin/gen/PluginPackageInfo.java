// Stand-in for the ad plugin's generated package description (the plugin "cloudAds", package
// com.zalbevan.adware), which the plugin host reads through the plugin's class loader when it installs
// the plugin quickly (evnevia.PluginInfoParser): the package, its version and the application's
// meta-data, which says that the plugin uses AndroidX.
package com.galdetix.plugin.gen;

public final class PluginPackageInfo {

    private PluginPackageInfo() {
    }

    public static String getPackageInfo() {
        return "{\"packageName\":\"com.zalbevan.adware\",\"versionCode\":110602,\"versionName\":\"11.06.02\","
                + "\"app\":{\"name\":\"\",\"metaData\":[{\"name\":\"support_androidx\",\"value\":\"true\"}]}}";
    }
}
