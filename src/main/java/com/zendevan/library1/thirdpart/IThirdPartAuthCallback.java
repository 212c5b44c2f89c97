package com.zendevan.library1.thirdpart;

/**
 * A third-party login that only wants the platform's authorisation code (no user-center login).
 */
public interface IThirdPartAuthCallback extends IThirdPartCallback {

    /**
     * @param platform e.g. "weixin"
     */
    void onAuthSuccess(String platform, String code);
}
