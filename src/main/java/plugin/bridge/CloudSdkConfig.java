/*
 * Holds the values handed to the SDK as an ICloudSdkConfig. App id, jar channel and config JSON
 * are fixed in the constructor, while app channel and SDK version are set afterwards through
 * setters and read back through the getters.
 */
package plugin.bridge;

import com.zalbevan.protocol.ICloudSdkConfig;

public final class CloudSdkConfig implements ICloudSdkConfig {

    public final String appId;
    public final String jarChannel;
    public final String sdkConfigJson;

    /**
     * These stay null or 0 until the matching setter runs, so the getters return those defaults if
     * the setters are skipped.
     */
    public String appChannel;
    public int sdkVersionCode;
    public String sdkVersionName;

    public CloudSdkConfig(String appId, String jarChannel, String sdkConfigJson) {
        this.appId = appId;
        this.jarChannel = jarChannel;
        this.sdkConfigJson = sdkConfigJson;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    @Override
    public String getAppChannel() {
        return appChannel;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getJarChannel() {
        return jarChannel;
    }

    @Override
    public String getSdkConfigJson() {
        return sdkConfigJson;
    }

    @Override
    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    @Override
    public String getSdkVersionName() {
        return sdkVersionName;
    }

}
