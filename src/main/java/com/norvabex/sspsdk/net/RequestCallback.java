package com.norvabex.sspsdk.net;

/**
 * Result of one SSP http request, called on the dispatcher's worker thread.
 */
public interface RequestCallback {

    /** Failure codes given to onFailure. */
    int FAIL_HTTP_STATUS = -1;
    int FAIL_EMPTY_BODY = -2;
    int FAIL_TIMEOUT = -3;
    /** The server could not be reached (no network, connection refused). */
    int FAIL_NETWORK = -4;

    void onSuccess(String responseString, TransferData dataTransfer);

    void onFailure(int failureCode, TransferData dataTransfer);

    /**
     * Where a response came from and what it answers: source 1 the network, 3 the stored copy of
     * an earlier response; adType the request's ad type code; httpCode and costMs of the call.
     */
    class TransferData {
        public int source = 1;
        public int adType;
        public int httpCode;
        public long costMs;
    }
}
