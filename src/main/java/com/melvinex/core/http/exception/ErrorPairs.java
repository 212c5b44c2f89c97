/*
 * Turns failures into (code, message) pairs: coded HTTP exceptions keep their own code, and any
 * other throwable gets DEFAULT_CODE of -1.
 */
package com.melvinex.core.http.exception;

import android.util.Pair;

public class ErrorPairs {

    public static final Long DEFAULT_CODE = -1L;

    public static Pair<Long, String> fromHttpException(BaseHttpException exception) {
        return exception.toErrorCodePair();
    }

    public static Pair<Long, String> fromThrowable(Throwable throwable) {
        return new Pair<>(DEFAULT_CODE, throwable.getMessage());
    }
}
