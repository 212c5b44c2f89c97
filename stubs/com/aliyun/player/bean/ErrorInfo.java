// Stand-in for com.aliyun.player.bean.ErrorInfo of the Aliyun video player SDK: the code and message
// the stand-in player reports when a source cannot be played.
package com.aliyun.player.bean;

public class ErrorInfo {
    /** The source is empty or not a playable address. */
    public static final int ERROR_SOURCE_INVALID = 0x20010001;
    /** The source could not be loaded (a missing local file, or a source naming "error"). */
    public static final int ERROR_LOADING_FAILED = 0x20010002;

    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
