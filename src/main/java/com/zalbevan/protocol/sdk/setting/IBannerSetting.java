package com.zalbevan.protocol.sdk.setting;

/**
 * A setting the host hands to the ad plugin.
 */
public interface IBannerSetting {
}
