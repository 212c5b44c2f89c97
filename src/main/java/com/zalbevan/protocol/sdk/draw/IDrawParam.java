/*
 * Draw ad request values: Activity, slot, ext string and accepted express view size.
 */
package com.zalbevan.protocol.sdk.draw;

import android.app.Activity;

public interface IDrawParam {

    Activity getActivity();

    String getAdSenseId();

    String getExt();

    int getExpressViewAcceptedWidth();

    int getExpressViewAcceptedHeight();
}
