package com.zendevan;

/**
 * Result of {@link UserCenterSDK#init}.
 */
public interface UcInitCallBack {

    /** code 0 when the SDK is ready, otherwise why it is not. */
    void initResult(int code, String msg);

    /** The config asked for the phone-state permission and the app does not hold it. */
    void permissionRefused();
}
