package setting;

import com.zalbevan.protocol.sdk.setting.IBannerSetting;

/**
 * The slot of a banner express ad.
 */
public class BannerExpressSetting implements IBannerSetting {

    private final String adSenseId;

    public BannerExpressSetting(String adSenseId) {
        this.adSenseId = adSenseId;
    }

    public String getAdSenseId() {
        return adSenseId;
    }
}
