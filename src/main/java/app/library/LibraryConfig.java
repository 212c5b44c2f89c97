/*
 * Library module build constants, named like the matching AppConfig fields.
 */
package app.library;

public final class LibraryConfig {
  public static final boolean DEBUG_MODE = false;

  public static final String PACKAGE_NAME = "com.smart.library";

  public static final String BUILD_TYPE = "release";
}
