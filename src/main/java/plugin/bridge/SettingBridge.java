/*
 * Holds the host app's ad-related settings in static fields and exposes them to callers of the
 * ISettingBridge interface. Static setters store concrete setting objects. The interface getters
 * on any instance return whatever was stored last, or null if nothing was set, so every instance
 * sees the same values. The location setting is stored the same way but read through a static
 * getter instead of the interface.
 */
package plugin.bridge;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.setting.IPushSetting;
import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;
import com.zalbevan.protocol.sdk.wechat.IWeChatClient;
import com.zalbevan.shell.sdk.setting.ILocationSetting;
import setting.LandingPageSetting;
import setting.NativeExpressSetting;
import setting.PushSetting;
import setting.SensitiveSetting;
import setting.SplashPageSetting;

public class SettingBridge implements ISettingBridge {
    /**
     * Shared by all instances. A later setter call replaces the earlier value without merging, and
     * passing null clears it.
     */
    public static SensitiveSetting sensitiveSetting;
    public static LandingPageSetting landingPageSetting;
    public static NativeExpressSetting nativeExpressSetting;
    public static SplashPageSetting splashPageSetting;
    public static PushSetting pushSetting;
    public static IWeChatClient weChatClient;
    public static ILocationSetting locationSetting;

    /**
     * Static, unlike the other getters, which are interface methods, so callers can read it
     * without an ISettingBridge instance.
     */
    public static ILocationSetting getLocationSetting() {
        return locationSetting;
    }

    public static void setLocationSetting(ILocationSetting setting) {
        locationSetting = setting;
    }

    public static void setLandingPageSetting(LandingPageSetting setting) {
        landingPageSetting = setting;
    }

    public static void setNativeExpressSetting(NativeExpressSetting setting) {
        nativeExpressSetting = setting;
    }

    public static void setPushSetting(PushSetting setting) {
        pushSetting = setting;
    }

    public static void setSensitiveSetting(SensitiveSetting setting) {
        sensitiveSetting = setting;
    }

    public static void setSplashPageSetting(SplashPageSetting setting) {
        splashPageSetting = setting;
    }

    public static void setWeChatClient(IWeChatClient client) {
        weChatClient = client;
    }

    /**
     * Returns the stored concrete LandingPageSetting as its interface type. The other interface
     * getters follow the same pattern for their fields.
     */
    @Override
    public ILandingPageSetting getLandingPageSetting() {
        return landingPageSetting;
    }

    @Override
    public INativeExpressSetting getNativeExpressSetting() {
        return nativeExpressSetting;
    }

    @Override
    public IPushSetting getPushSetting() {
        return pushSetting;
    }

    @Override
    public ISensitiveSetting getSensitiveSetting() {
        return sensitiveSetting;
    }

    @Override
    public ISplashPageSetting getSplashPageSetting() {
        return splashPageSetting;
    }

    @Override
    public IWeChatClient getWeChatClient() {
        return weChatClient;
    }
}
