/*
 * Carries a caller-supplied code and message unchanged, with no defaults.
 */
package com.melvinex.core.http.exception;

public class RemoteCodeException extends BaseHttpException {
    public RemoteCodeException(long code, String message) {
        super(code, message);
    }
}
