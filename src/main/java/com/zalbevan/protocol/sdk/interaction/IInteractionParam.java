/*
 * Interaction ad request values: slot, ext string, host container, accepted view size and a flip
 * interval.
 */
package com.zalbevan.protocol.sdk.interaction;

import android.view.ViewGroup;

public interface IInteractionParam {

    String getAdSenseId();

    String getExt();

    ViewGroup getContainer();

    int getAcceptedViewWidth();

    int getAcceptedViewHeight();

    long getFlipInterval();
}
