/*
 * Groups string constants used to label statistics events into nested interfaces by role. Column,
 * Position, AdSource and PageName declare no constants, so only RequestType, Type and ActionID
 * supply values.
 */
package com.ixdatra.utils.statistic;

public interface StatisticEventConfig {

    interface Column {

    }

    /**
     * String forms of a boolean flag, so callers compare them with equals rather than as booleans.
     */
    interface RequestType {

        String REQUEST_TRUE = "TRUE";
        String REQUEST_FALSE = "FALSE";
    }

    interface Position {

    }

    interface Type {
        String TYPE_TAB = "tab";
        //我的tab
        String TYPE_MINE_TAB = "mine";
        String TYPE_VIP = "vip";
        //首页tab
        String TYPE_HOME_TAB = "home";
    }

    interface AdSource {

    }

    interface PageName {

    }

    /**
     * 埋点事件id
     */
    interface ActionID {
        //进入页面/打开页面
        String ACTION_OPEN = "open";
        //展示
        String ACTION_SHOW = "show";
        //成功
        String ACTION_SUCCESS = "success";
        //失败
        String ACTION_FAIL = "fail";
        //点击
        String ACTION_CLICK = "click";
        //请求
        String ACTION_REQUEST = "request";
        //退出页面/关闭页面
        String ACTION_CLOSE = "close";
        //取消
        String ACTION_CANCEL = "cancel";
    }
}
