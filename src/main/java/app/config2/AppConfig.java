/*
 * Holds build-wide constants read by other code: debug and feature switches, build and version
 * labels, a timeout, token strings and identifier strings. Because every field is a static final
 * primitive or String literal, the compiler copies the values into each class that reads them, so
 * changing one needs those classes recompiled.
 */
package app.config2;

public final class AppConfig {
  public static final boolean DEBUG_MODE = false;

  public static final String PACKAGE_NAME = "com.free.ixdatra";

  public static final String BUILD_TYPE = "release";

  public static final String DEFAULT_CHANNEL = "gf_default";

  /**
   * Twenty seconds, given in milliseconds.
   */
  public static final int TIMEOUT_MS = 20000;

  public static final String VERSION_NAME = "2.0.0";

  public static final String TOKEN_A = "QKKMFDJ";

  public static final String TOKEN_B = "ZTveb106T1Lx1RT1";

  public static final String TOKEN_C = "ZTveb106T1LVOT1L";

  public static final String TOKEN_D = "ZTveb106LbZ0x1RLbZ0x1RDATfTXy6cw";

  public static final String APP_DISPLAY_NAME = "豆花短剧";

  public static final boolean FEATURE_FLAG = false;

  public static final String DEFAULT_EMPTY_VALUE = "";

  public static final String BUILD_CODE = "99";

  public static final String HEX_ID_A = "YOUR_HEX_ID_A";

  public static final String HEX_ID_B = "YOUR_HEX_ID_B";

  public static final String HEX_ID_C = "YOUR_HEX_ID_C";

  public static final String HEX_ID_D = "YOUR_HEX_ID_D";

  public static final String HEX_ID_E = "YOUR_HEX_ID_E";

  /**
   * Same letters as TOKEN_A, in lower case.
   */
  public static final String TOKEN_A_LOWERCASE = "qkkmfdj";

  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
