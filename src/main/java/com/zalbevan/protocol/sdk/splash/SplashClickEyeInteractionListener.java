package com.zalbevan.protocol.sdk.splash;

/**
 * A click on the splash "click eye" window.
 */
public interface SplashClickEyeInteractionListener {

    void onClick();
}
