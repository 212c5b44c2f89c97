/*
 * Uses the received status as the code, with the shared default message.
 */
package com.melvinex.core.http.exception;

public class UnExpectedHttpStatusException extends BaseHttpException {

    public UnExpectedHttpStatusException(int code) {
        super(code, DEFAULT_NETWORK_ERROR_MESSAGE);
    }
}
