package com.zendevan.library1;

import com.galdetix.env.EnvSwitcher;

import app.env.EnvHelper;

/**
 * Where the user center lives and its fixed links. The server is, in order: the base URL of the
 * system property app.env.baseUrl (EnvHelper.BASE_URL_PROPERTY, e.g. a server on this machine); a
 * full http(s) URL picked as the "usercenter" project's environment on the env settings page; the
 * online host; else the staging host of the picked environment.
 */
public final class UserCenterConfig {

    /** The app's id at the WeChat open platform (placeholder). */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String ENV_PROJECT = "usercenter";
    public static final String ONLINE_HOST = "https://passport.online-host.example";

    public static final String PROTOCOL_URL = ONLINE_HOST + "/agreement/user.html";
    public static final String PRIVACY_URL = ONLINE_HOST + "/agreement/privacy.html";

    public static final String PATH_SEND_CODE = "/uc/v4/sms/send";
    public static final String PATH_LOGIN_PHONE = "/uc/v4/login/phone";
    public static final String PATH_LOGIN_WECHAT = "/uc/v4/login/wechat";
    public static final String PATH_LOGIN_AUTO = "/uc/v4/login/auto";
    public static final String PATH_LOGOUT = "/uc/v4/logout";
    public static final String PATH_NICKNAME = "/uc/v4/user/nickname";
    public static final String PATH_AVATAR = "/uc/v4/user/avatar";
    public static final String PATH_CANCEL = "/uc/v4/user/cancel";

    private UserCenterConfig() {
    }

    /** The base URL of the user center, without a trailing "/". */
    public static String getBaseUrl() {
        String url = System.getProperty(EnvHelper.BASE_URL_PROPERTY);
        if (!EnvHelper.isHttpUrl(url)) {
            url = EnvSwitcher.getProjectEnv(ENV_PROJECT);
        }
        if (!EnvHelper.isHttpUrl(url)) {
            String env = EnvSwitcher.getProjectEnv(ENV_PROJECT);
            url = EnvSwitcher.isOnline(env) ? ONLINE_HOST : "https://passport." + env + ".staging-host.example";
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
