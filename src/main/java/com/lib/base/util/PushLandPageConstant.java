/*
 * Holds one string constant whose value is "serial_detail_page".
 */
package com.lib.base.util;

public interface PushLandPageConstant {
    String PUSH_OPEN_PAGE_SERIAL_DETAIL_PAGE = "serial_detail_page";
}
