package com.zalbevan.protocol.core;

/**
 * The result of a network SDK's initialisation.
 */
public interface ISdkInitListener {

    void onSuccess();

    void onFailed(int code, String message);
}
