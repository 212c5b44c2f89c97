/*
 * Compile-time constants fixing the build type, debug flag, package name and module name.
 */
package app.config;

/**
 * 构建配置类
 */
public final class AdvlibConfig {
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.qumeng.advlib";
    public static final boolean IS_DEBUG = false;
    public static final String MODULE_NAME = "update";
}
