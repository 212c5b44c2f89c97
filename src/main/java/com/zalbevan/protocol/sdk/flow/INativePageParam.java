/*
 * Native page request values: slot, ext string and a UI style number.
 */
package com.zalbevan.protocol.sdk.flow;

public interface INativePageParam {

    String getAdSenseId();

    String getExt();

    int getUiStyle();
}
