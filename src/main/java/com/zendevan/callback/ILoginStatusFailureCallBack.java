package com.zendevan.callback;

/**
 * Told when the server refused a request of the SDK because the session is no longer valid; the
 * app is expected to clear its login state.
 */
public interface ILoginStatusFailureCallBack {

    void onStatusFailure(int errorCode, String errorMsg);
}
