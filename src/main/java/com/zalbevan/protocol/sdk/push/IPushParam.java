/*
 * Push request values, shared by in-app and notification loads: slot and ext string.
 */
package com.zalbevan.protocol.sdk.push;

public interface IPushParam {

    String getAdSenseId();

    String getExt();
}
