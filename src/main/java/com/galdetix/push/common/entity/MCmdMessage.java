package com.galdetix.push.common.entity;

/**
 * Result of a command the channel's SDK ran for the app.
 */
public class MCmdMessage {

    public int cmd;
    /** 0 on success. */
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "MCmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
