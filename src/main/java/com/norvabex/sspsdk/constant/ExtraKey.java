package com.norvabex.sspsdk.constant;

/**
 * Keys of the extra values an order carries for its tracking (macros and report parameters).
 */
public enum ExtraKey {
    KEY_AD_VIEW_RECT,
    KEY_CLICK_AREA,
    KEY_CLICK_COORDINATE,
    KEY_CLICK_VIEW_COORDINATE,
    KEY_CONTAINER_WIDTH,
    KEY_CONTAINER_HEIGHT,
    KEY_DOWNLOAD_TYPE,
    KEY_IMPRESSION_INTERVAL_TIME,
    KEY_INSTALL_EVENT_TYPE,
    KEY_TOKEN_VIEW_COORDINATE,
    KEY_TOUCH_START_X,
    KEY_TOUCH_START_Y,
    KEY_TOUCH_END_X,
    KEY_TOUCH_END_Y,
    KEY_TRUEVIEW_TYPE,
    KEY_VIEW_COORDINATE
}
