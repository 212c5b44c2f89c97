package app.config;

import app.config2.AppConfig;

/**
 * Debug switch of the WebView helpers: on in debug builds (the app's build flag), where caught
 * exceptions are printed.
 */
public final class DebugConfig {
    public static final boolean DEBUG = AppConfig.DEBUG_MODE;
}
