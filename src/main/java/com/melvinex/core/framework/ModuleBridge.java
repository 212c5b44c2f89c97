package com.melvinex.core.framework;

import app.network.ApiFactory;

/**
 * What the core library needs from the app module: the privacy consent state, page reports, a
 * forced channel and the common API config. The application returns its implementation from
 * {@link BaseApplication#getModuleBridge()}.
 */
public interface ModuleBridge {

    /**
     * 是否已同意隐私政策
     */
    boolean isAgreePolicy();

    /**
     * 页面暂停上报
     *
     * @param pageName 页面简单类名
     */
    void onPagePause(String pageName);

    /**
     * 页面恢复上报
     *
     * @param pageName 页面简单类名
     */
    void onPageResume(String pageName);

    /**
     * 强制使用的渠道号，为空时读取包内渠道
     */
    String getForceChannel();

    /**
     * 网络请求的公共配置
     */
    ApiFactory.CommonApiConfig getCommonApiConfig();
}
