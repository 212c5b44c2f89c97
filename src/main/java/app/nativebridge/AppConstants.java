package app.nativebridge;

/**
 * 应用常量
 */
public final class AppConstants {

    // 包名
    public static final String PACKAGE_NAME = "com.nativekv";

    // 是否调试模式
    public static final boolean DEBUG = false;

    // 构建类型
    public static final String BUILD_TYPE = "release";
}
