// Stand-in for com.baidu.mobads.cpu.api.CPUActionType of Baidu's CPU short-drama API.
package com.baidu.mobads.cpu.api;

/** What happened to a drama on the host's list, for CPUDramaResponse.sendDramaLog. */
public enum CPUActionType {
    IMPRESSION,
    CLICK
}
