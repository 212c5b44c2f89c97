package com.zendevan.library1.thirdpart;

import com.zendevan.library1.model.LoginModelV4;

/**
 * A third-party login that logs in to the user center with the platform's code.
 */
public interface ThirdPartLoginCallback extends IThirdPartCallback {

    /**
     * @param loginType the platform's login type (4 for WeChat)
     */
    void onLoginNetSuccess(LoginModelV4 model, int loginType);
}
