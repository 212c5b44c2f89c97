package com.welvalor.sdk.api;

/**
 * Result of one feedback server request, told on the main thread. The first argument is the tag
 * the caller gave the request, so one callback can tell its requests apart.
 */
public interface ApiCallback {

    /** The server answered; response is the reply body (JSON with "ret" and "msg"). */
    void onSuccess(long tag, String response);

    /** The request failed: no connection, an HTTP error or an unreadable file. */
    void onFailure(long tag, Throwable throwable);
}
