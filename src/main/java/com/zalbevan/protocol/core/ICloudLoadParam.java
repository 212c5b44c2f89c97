package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The parameters of one ad request to a network.
 */
public interface ICloudLoadParam {

    Context getContext();

    String getSlotId();

    int getRequestCount();

    boolean isSupportDeepLink();

    /**
     * @return a JSON object string with network-specific extras
     */
    String getExpandParam();

    int getTimeout();

    int getAutoPlayPolicy();

    int getOrientation();

    ViewGroup getContainer();

    boolean isShowSkipButton();

    View getSkipContainer();
}
