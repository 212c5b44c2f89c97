package com.zalbevan.protocol.sdk.splash;

/**
 * The splash "click eye" (shrink into a small window) animation.
 */
public interface SplashClickEyeListener {

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();

    void isSupportSplashClickEye(boolean isSupport);
}
