package com.zalbevan.protocol;

/**
 * The user's login state handed to the ad plugin. Obtained from the plugin client under KEY.
 */
public interface ILoginBridge {

    String KEY = "cloud_ad_login_bridge";

    void login(String passId, boolean isTourist);

    void logout();
}
