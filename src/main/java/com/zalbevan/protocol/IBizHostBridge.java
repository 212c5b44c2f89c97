package com.zalbevan.protocol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;
import com.zalbevan.protocol.sdk.setting.ISettingBridge;
import com.zalbevan.protocol.statistic.IBizWlb;

/**
 * What the host app offers the ad plugin. Registered with the plugin client under KEY.
 */
public interface IBizHostBridge {

    String KEY = "cloud_ad_biz_host_bridge";

    ICloudSdkConfig getSdkConfig();

    ISettingBridge getSettingBridge();

    View createThirdCustomView(Context context, String posId);

    ViewGroup createGdtContainer(Context context);

    /**
     * @return the login state as JSON {"passId","isTourist"}, or "" when none is known
     */
    String getLoginCache();

    IBizWlb getWlb();

    ICloudLoadManagerFactory getLoadManagerFactory();

    ILoadListenerBridge getLoadListenerBridge();

    Boolean isExSplashDisplayed();
}
