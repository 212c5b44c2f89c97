package com.galdetix.drama.sdk.http;

/**
 * Result of one HTTP request of the drama SDK (app.telemetry.ReportClient). onSuccess gets the
 * body of a 2xx answer, onError a message; both may run on a network thread.
 */
public interface OnResponseListener {

    void onSuccess(String response);

    void onError(String message);
}
