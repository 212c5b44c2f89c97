package com.zalbevan.protocol.sdk.setting;

/**
 * The slot and view size of a native express request.
 */
public interface INativeExpressSetting {

    String getAdSenseId();

    int getExpressViewAcceptedWidth();

    int getExpressViewAcceptedHeight();
}
