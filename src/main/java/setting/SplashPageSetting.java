package setting;

import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;

/**
 * Splash page settings handed to the ad plugin (none are set by the app).
 */
public class SplashPageSetting implements ISplashPageSetting {
}
