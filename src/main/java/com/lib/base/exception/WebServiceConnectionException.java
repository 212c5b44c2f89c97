/*
 * Checked exception whose four constructors only forward an optional detail message and cause to
 * Exception, so callers must catch or declare it.
 */
package com.lib.base.exception;

public class WebServiceConnectionException extends Exception {

    public WebServiceConnectionException() {

    }

    public WebServiceConnectionException(String detailMessage) {
        super(detailMessage);
    }

    public WebServiceConnectionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WebServiceConnectionException(Throwable throwable) {
        super(throwable);
    }
}
