package com.norvabex.sspsdk.constant;

/**
 * What a click on an ad does, from the order's clickThroughType: open the landing page (DEFAULT),
 * download the app at once (DIRECT_DOWNLOAD), open the app by its deeplink (DEEPLINK) or open a
 * registration form (REGISTRATION).
 */
public enum ClickType {
    UNKNOWN,
    DEFAULT,
    DIRECT_DOWNLOAD,
    DEEPLINK,
    REGISTRATION
}
