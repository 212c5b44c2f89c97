package config;

import com.norvabex.sspsdk.QySdkConfig;

/**
 * The SSP SDK's settings as given to QySdk.init: the media's app id and name, the host's device
 * facts, and dev mode (debug), which marks every report ("devm").
 */
public class SdkConfig2 {
    private static final SdkConfig2 INSTANCE = new SdkConfig2();

    private volatile QySdkConfig config;

    private SdkConfig2() {
    }

    public static SdkConfig2 getInstance() {
        return INSTANCE;
    }

    public void setConfig(QySdkConfig config) {
        this.config = config;
    }

    public boolean isDevMode() {
        QySdkConfig c = config;
        return c != null && c.isDebug();
    }

    public String getAppId() {
        QySdkConfig c = config;
        return c == null || c.getAppId() == null ? "" : c.getAppId();
    }

    public String getAppName() {
        QySdkConfig c = config;
        return c == null || c.getAppName() == null ? "" : c.getAppName();
    }

    /** The oaid the host gave, "" without one. */
    public String getOaid() {
        QySdkConfig c = config;
        String oaid = c == null ? null : c.getCustomMade().getOaid();
        return oaid == null ? "" : oaid;
    }

    /** Whether the SDK may read the installed apps (the host may forbid it). */
    public boolean canReadAppList() {
        QySdkConfig c = config;
        return c == null || c.getCustomMade().alist();
    }
}
