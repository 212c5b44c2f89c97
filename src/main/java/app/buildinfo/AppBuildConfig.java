/*
 * Holds fixed build settings for a release build with debugging off, exposing version code and
 * version name as constants.
 */
package app.buildinfo;

/**
 * BuildConfig
 */
public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.galdetix.pushlibrary";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 40503;
    public static final String VERSION_NAME = "4.5.3";
}
