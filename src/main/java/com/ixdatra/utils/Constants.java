/*
 * Holds app-wide string constants: the app key and scheme, the route paths of three activities,
 * and the addresses of the agreement pages that the comments beside them name.
 */
package com.ixdatra.utils;

public class Constants {
    public static final String APP_KEY = "{app_key_placeholder}";
    public static final String APP_SCHEME = "app";

    public interface Activity {
        String MAIN_PAGE = "/activity/main";
        String RN = "/activity/rn";
        String TEST = "/activity/test";
    }

    public interface ProtocolUrl {
        String PRIVACY_SUMMARY = "https://agreement-cdn.example/agreement/p_28/agree_401.html";//隐私政策简版
        String PRIVACY = "https://agreement-cdn.example/agreement/p_28/agree_402.html";//隐私政策完整版
        String USER_PROTOCOL = "https://agreement-cdn.example/agreement/p_28/agree_403.html";//用户协议
        String TEENAGER_PROTOCOL = "https://agreement-cdn.example/agreement/p_28/agree_404.html";//青少年模式协议
    }
}
