package com.zalbevan.protocol.sdk.splash;

import com.zalbevan.protocol.core.CloudError;

/**
 * Events of a splash ad.
 */
public interface SplashLoadListener {

    void onPresent();

    void onShow();

    void onClick();

    void onClose();

    void onTick(long millisUntilFinished);

    /**
     * @param customSkipButton whether the client's own skip button / countdown is to be shown
     */
    void onCustomSkipButton(boolean customSkipButton);

    void onError(CloudError error);
}
