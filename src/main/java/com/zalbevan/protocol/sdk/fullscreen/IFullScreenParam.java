/*
 * Full-screen video request values: Activity, slot, ext string, accepted view size and an
 * orientation value.
 */
package com.zalbevan.protocol.sdk.fullscreen;

import android.app.Activity;

public interface IFullScreenParam {

    Activity getActivity();

    String getAdSenseId();

    String getExt();

    int getExpressViewAcceptedWidth();

    int getExpressViewAcceptedHeight();

    int getOrientation();
}
