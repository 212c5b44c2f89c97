package com.zalbevan.protocol.sdk.setting;

import com.zalbevan.protocol.sdk.wechat.IWeChatClient;

/**
 * The host's settings as the ad plugin reads them.
 */
public interface ISettingBridge {

    ILandingPageSetting getLandingPageSetting();

    INativeExpressSetting getNativeExpressSetting();

    IPushSetting getPushSetting();

    ISensitiveSetting getSensitiveSetting();

    ISplashPageSetting getSplashPageSetting();

    IWeChatClient getWeChatClient();
}
