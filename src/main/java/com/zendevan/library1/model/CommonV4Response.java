package com.zendevan.library1.model;

/**
 * The user center's reply envelope: code 0 is success, with the result in data.
 */
public class CommonV4Response<T> {

    public static final int CODE_SUCCESS = 0;
    /** The session (ticket) is no longer valid. */
    public static final int CODE_STATUS_FAILURE = 1;

    public int code = -1;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        return "CommonV4Response{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
