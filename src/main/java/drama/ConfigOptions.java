package drama;

/**
 * What the host app tells the drama SDK at DramaSdk.init. The channel is reported with the SDK's
 * statistics and config requests.
 */
public class ConfigOptions {

    private final String appChannel;

    public ConfigOptions(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppChannel() {
        return appChannel;
    }
}
