/*
 * Defines the keys for reading a channel's SDK configuration JSON (app id, third-party SDK
 * section, ad-sense section, jar channel, and one key per third-party ad network) and the getters
 * a channel must supply: SDK version code and name, jar and app channel, app id and the raw
 * configuration JSON.
 */
package com.zalbevan.protocol;

/**
 * <p>不同渠道的配置信息</p>
 *
 */
public interface ICloudSdkConfig {

    /** app id **/
    String KEY_APP_ID = "appId";
    /** 三方sdk配置 **/
    String KEY_THIRD_SDK = "thirdSdkConfig";
    /** 广告推广配置 **/
    String KEY_AD_SENSE = "adSenseConfig";
    /** 配置分包渠道 **/
    String KEY_JAR_CHANNEL = "pluginJarChannel";

    // third_sdk key
    String KEY_THIRD_SDK_CSJ = "csj";
    String KEY_THIRD_SDK_GDT = "gdt";
    String KEY_THIRD_SDK_UMENG = "umeng";
    String KEY_THIRD_SDK_JD = "jd";
    String KEY_THIRD_SDK_BAIDU = "baidu";
    String KEY_THIRD_SDK_IQY = "iqy";
    String KEY_THIRD_SDK_HUAWEI = "huawei";
    String KEY_THIRD_SDK_SIGMOB = "sigmob";
    String KEY_THIRD_SDK_ALI = "ali";
    String KEY_THIRD_SDK_QUMENG = "qumeng";
    String KEY_THIRD_SDK_KS = "ks";

    int getSdkVersionCode();

    String getSdkVersionName();

    String getJarChannel();

    String getAppChannel();

    String getAppId();

    String getSdkConfigJson();
}
