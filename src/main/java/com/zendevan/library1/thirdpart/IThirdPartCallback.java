package com.zendevan.library1.thirdpart;

/**
 * Progress of a third-party login (e.g. WeChat).
 */
public interface IThirdPartCallback {

    void onStart();

    void onCancel();

    /**
     * @param showTip whether the SDK should tell the user
     */
    void onFailed(int code, boolean showTip);
}
