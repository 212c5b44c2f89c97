package com.norvabex.sspsdk.fullscreen;

/**
 * Result of one step of loading a full-screen ad.
 */
public interface AdCallback<T> {

    void onSuccess(T result);

    void onError(int errCode, String errMsg);
}
