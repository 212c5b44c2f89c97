package com.zalbevan.protocol.sdk.splash;

import android.view.View;

/**
 * A loaded splash ad.
 */
public interface ISplash {

    View getSplashView();
}
