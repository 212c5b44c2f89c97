package com.we.interfaces;

import android.view.View;

/**
 * Events of a template-rendered (native express) ad: its view shown (with whether it is a video
 * ad), failure, click (with whether it opened a download), close.
 */
public interface NativeExpressListener {

    void onAdShow(View view, boolean isVideo);

    void onAdFailed(String msg);

    void onAdClick(boolean isDownload);

    void onAdClose();
}
