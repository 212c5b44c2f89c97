package setting;

import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;

/**
 * Sensitive-data switches handed to the ad plugin (none are set by the app).
 */
public class SensitiveSetting implements ISensitiveSetting {
}
