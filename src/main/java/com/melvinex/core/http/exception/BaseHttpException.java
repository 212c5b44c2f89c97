/*
 * Base for HTTP-layer errors that pair a numeric code with the message; being an IOException it
 * fits I/O error paths, and toErrorCodePair returns both together.
 */
package com.melvinex.core.http.exception;

import android.util.Pair;

import java.io.IOException;

public abstract class BaseHttpException extends IOException {
    /**
     * Left at 0 by the no-argument constructor.
     */
    private long code;


    static final long ILLEGAL_API_FORMAT_CODE = 10007;
    static final long NOT_JSON_CODE = 10003;
    static final long INVALID_JSON_FORMAT_CODE = 10002;
    protected static final String DEFAULT_NETWORK_ERROR_MESSAGE = "数据返回异常，请稍后再试";

    public BaseHttpException() {

    }

    public BaseHttpException(long code, String message) {
        super(message);
        this.code = code;
    }

    public Pair<Long, String> toErrorCodePair() {
        return new Pair<>(this.code, this.getMessage());
    }
}
