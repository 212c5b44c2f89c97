package com.galdetix.push.common.entity;

/**
 * The server's answer to the push-token report: the envelope {"code": 200, "msg": "success"}.
 */
public class MStatisticResult {

    public static final int CODE_SUCCESS = 200;

    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "MStatisticResult{code=" + code + ", msg='" + msg + "'}";
    }
}
