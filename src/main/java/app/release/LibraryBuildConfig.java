package app.release;

/**
 * Build config fields of the library dependency.
 */
public final class LibraryBuildConfig {
    /**
     * These describe the dependency's release build, not this app's.
     */
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.chad.library.adapter4";
    public static final String BUILD_TYPE = "release";
}
