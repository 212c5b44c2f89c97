/*
 * Native ad request values: slot, ext string and a play policy number.
 */
package com.zalbevan.protocol.sdk.flow;

public interface INativeParam {

    String getAdSenseId();

    String getExt();

    int getPlayPolicy();
}
