package com.zalbevan.protocol.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface ISplashRequestParam {

    String getAdSenseId();

    Activity getActivity();

    ViewGroup getContainer();

    View getSkipView();

    int getContainerWidth();

    int getContainerHeight();

    /**
     * @return a JSON object string; "startType" tells a cold from a hot start
     */
    String getExt();
}
