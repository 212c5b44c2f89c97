/*
 * Holds the constants shared between the native web container and its pages: the single handler
 * name that page calls arrive on, the JSON field keys, the method names for each direction, the
 * reply status codes, the back-press sources and the visibility flags.
 */
package com.ixdatra.jsbridge;

public interface BridgeConstant {

    // 定义与js交换数据的方法名
    String HANDLER_NAME = "jsCallJavaAllInOne";

    /**
     * Key for the method name in the JSON envelope that BridgeWebFragment.callJsMethod builds for
     * every native-to-page call.
     */
    String FIELD_METHOD = "method";

    String FIELD_PARAMS = "params";

    /**
     * Key for the payload in that envelope; callJsMethod adds it only when the payload is
     * non-null.
     */
    String FIELD_DATA = "data";

    String FIELD_CODE = "code";

    String FIELD_URL = "url";

    String FIELD_PLAIN_TEXT = "plainText";

    String FIELD_ENCRYPT_TEXT = "encryptText";

    /**
     * Keys for the pull-to-refresh switch and for the refresh header and background colors.
     */
    String FIELD_ENABLE_REFRESH = "enableRefresh";

    String FIELD_REFRESH_BALL_COLOR = "refreshBallColor";

    String FIELD_BG_REFRESH_COLOR = "bgRefreshColor";

    String FIELD_DEEP_LINK = "deepLink";

    String FIELD_CONFIG = "config";

    String FIELD_KEY = "key";

    String FIELD_VALUE = "value";

    String FIELD_NEED_INTERCEPT = "needIntercept";

    /**
     * Names of native-to-page calls; callJsMethod passes each one both as the JS handler name and
     * as the FIELD_METHOD value.
     */
    interface MethodJavaCallJs {
        // 初始化 web 页面
        String METHOD_INIT_PAGE_X = "jsx_initPage";

        // 返回事件交给 H5 处理
        String METHOD_BACK_HANDLE = "jsx_backHandle";

        // 下拉刷新
        String METHOD_ON_PULL_REFRESH = "jsx_onPullRefresh";

        // 登录状态变化
        String METHOD_ON_LOGIN_CHANGED = "jsx_onLoginChanged";

        // web 容器可见性变化
        String METHOD_ON_VISIBILITY_CHANGED = "jsx_onVisibilityChanged";

        // 页面曝光
        String METHOD_ON_PAGE_EXPOSED = "jsx_onPageExposed";
    }

    /**
     * Page-to-native method names, all arriving through HANDLER_NAME; each value after the jsx_
     * prefix matches an IBridgeHandler method name once the underscore is dropped.
     */
    interface MethodJsCallJava {
        // 获取设备信息
        String METHOD_GET_APP_DATA = "jsx_getDeviceData";

        String METHOD_GO_TO_LOGIN = "jsx_goToLogin";

        String METHOD_CLOSE_WINDOW = "jsx_closeWindow";

        /**
         * 设置是否允许下拉刷新
         */
        String METHOD_SET_ENABLE_REFRESH = "jsx_setEnableRefresh";

        String METHOD_FORCE_LOAD = "jsx_forceLoad";

        String METHOD_IS_VISIBLE = "jsx_isVisible";

        String METHOD_GO_BACK = "jsx_goBack";

        String METHOD_GET_USER_INFO = "jsx_getUserInfo";

        String METHOD_GET_DATA = "jsx_getData";

        String METHOD_SAVE_DATA = "jsx_saveData";

        String METHOD_QUERY_APP = "jsx_queryApp";

        String METHOD_CAN_I_USE = "jsx_canIUse";

        String METHOD_START_OTHER_APP = "jsx_startApp";

        String METHOD_ENCRYPT_STRING = "jsx_encryptString";

        String METHOD_DECRYPT_STRING = "jsx_decryptString";

        String METHOD_CLOSE_AND_NEW_WINDOW = "jsx_closeAndNewWindow";

        String METHOD_GO_ROUTER = "jsx_goRouter";

        String METHOD_OPEN_RN_ACTIVITY = "jsx_openRNActivity";

        String METHOD_OPEN_DEEP_LINK = "jsx_openDeepLink";

        String METHOD_ON_NEED_INTERCEPT_BACK = "jsx_onNeedInterceptBack";

        String METHOD_GET_LOGIN_STATE = "jsx_getLoginState";

        String METHOD_STATISTICS = "jsx_statistics";

        String METHOD_STATISTICS_PROP_EVENT = "jsx_statisticsPropEvent";

        String METHOD_GET_APP_INFO = "jsx_getAppInfo";

        String METHOD_NOTIFY_PAY_SUCCESS = "jsx_notifyPaySuccess";

        String METHOD_START_COMMON_WEB_ACTIVITY = "jsx_startCommonWebActivity";
    }

    /**
     * Reply status codes; CODE_INVALID_PARAMS is negative and so lies outside the 2xx/4xx values
     * used by the others.
     */
    interface ResponseCode {
        // 错误
        int CODE_ERROR = 400;

        // 方法不存在
        int CODE_METHOD_NOT_FOUND = 404;

        int CODE_BIZ_ERROR = 401;

        // 成功
        int CODE_SUCCESS = 200;

        int CODE_INVALID_PARAMS = -100;
    }


    /**
     * Values for the backFrom argument of BridgeWebFragment.exitOnBack, which go to the page as
     * the type field of jsx_backHandle; 1 comes from the activity's onBackPressed and 2 from the
     * title bar.
     */
    int BACK_FROM_SYSTEM = 1;

    int BACK_FROM_TITLE_BAR = 2;

    int BACK_FROM_H5 = 3;

    // 0 不可见
    int IS_NOT_VISIBLE = 0;

    // 1 可见
    int IS_VISIBLE = 1;

}
