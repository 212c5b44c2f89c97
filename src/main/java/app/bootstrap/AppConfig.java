package app.bootstrap;

/**
 * The start's build switches and the user-center credentials, taken from the build constants in
 * {@link app.config2.AppConfig}: the log switch follows the debug mode, and the user center's AES
 * IV, salt and key are its 16-, 16- and 32-character tokens.
 */
public final class AppConfig {

    /** Logs and the test environment are on only in debug builds. */
    public static final boolean ENABLE_LOG = app.config2.AppConfig.DEBUG_MODE;

    public static final String USER_CENTER_IV = app.config2.AppConfig.TOKEN_B;

    public static final String USER_CENTER_SALT = app.config2.AppConfig.TOKEN_C;

    public static final String USER_CENTER_KEY = app.config2.AppConfig.TOKEN_D;

    private AppConfig() {
    }
}
