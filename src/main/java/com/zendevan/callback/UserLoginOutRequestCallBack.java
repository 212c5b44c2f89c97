package com.zendevan.callback;

/**
 * Result of UserCenterSDK.loginOut.
 */
public interface UserLoginOutRequestCallBack {

    /** The server answered: true when it ended the session. */
    void onResult(boolean success);

    /** The server could not be asked. */
    void onFail(int errCode, String errDesc);
}
