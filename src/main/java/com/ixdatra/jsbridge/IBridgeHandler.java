/*
 * Declares one callback for each page-to-native bridge method; each takes the raw data string from
 * the page and a CallBackFunction for the reply, and each name matches a MethodJsCallJava value
 * with its underscore removed.
 */
package com.ixdatra.jsbridge;

import com.github.lzyzsd.jsbridge2.CallBackFunction;

public interface IBridgeHandler {

    /**
     * Pairs with jsx_getDeviceData, whose constant is named METHOD_GET_APP_DATA.
     */
    void jsxGetDeviceData(String data, CallBackFunction callBack);

    void jsxGetUserInfo(String data, CallBackFunction callBack);

    /**
     * Pairs with jsx_startApp, whose constant is METHOD_START_OTHER_APP.
     */
    void jsxStartApp(String data, CallBackFunction callBack);

    void jsxCloseWindow(String data, CallBackFunction callBack);

    /**
     * Pairs with jsx_onNeedInterceptBack, the name of the page call about intercepting back
     * presses.
     */
    void jsxOnNeedInterceptBack(String data, CallBackFunction callBack);

    void jsxGoBack(String data, CallBackFunction callBack);

    void jsxGoToLogin(String data, CallBackFunction callBack);

    void jsxGetData(String data, CallBackFunction callBack);

    void jsxSaveData(String data, CallBackFunction callBack);

    void jsxCanIUse(String data, CallBackFunction callBack);

    void jsxEncryptString(String data, CallBackFunction callBack);

    void jsxDecryptString(String data, CallBackFunction callBack);

    void jsxSetEnableRefresh(String data, CallBackFunction callBack);

    void jsxForceLoad(String data, CallBackFunction callBack);

    void jsxIsVisible(String data, CallBackFunction callBack);

    void jsxQueryApp(String data, CallBackFunction callBack);

    void jsxCloseAndNewWindow(String data, CallBackFunction callBack);

    void jsxGoRouter(String data, CallBackFunction callBack);

    void jsxOpenRNActivity(String data, CallBackFunction callBack);

    void jsxOpenDeepLink(String data, CallBackFunction callBack);

    void jsxGetLoginState(String data, CallBackFunction callBack);

    void jsxStatistics(String data, CallBackFunction callBack);

    void jsxGetAppInfo(String data, CallBackFunction callBack);

    void jsxNotifyPaySuccess(String data, CallBackFunction callBack);

    void jsxStatisticsPropEvent(String data, CallBackFunction callBack);

    void jsxStartCommonWebActivity(String data, CallBackFunction callBack);

}
