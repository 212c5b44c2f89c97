package com.zalbevan.shell.sdk.direct.entity;

/**
 * The envelope of a shell-strategy server answer: status 200 means success, data holds the body.
 */
public class ShellBaseEntity<T> {

    public static final int STATUS_SUCCESS = 200;

    public int status;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }
}
