/*
 * Build-time constants for the push module: release build type, debug off, plus its package name
 * and version.
 */
package push;

public final class PushBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.galdetix.push.common";
  public static final String buildType = "release";
  public static final int versionCode = 40503;
  public static final String versionName = "4.5.3";
}
