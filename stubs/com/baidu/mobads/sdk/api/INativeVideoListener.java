// Stand-in for com.baidu.mobads.sdk.api.INativeVideoListener (BD SDK): video events of an XNativeView.
package com.baidu.mobads.sdk.api;

public interface INativeVideoListener {
    void onRenderingStart();

    void onPause();

    void onResume();

    void onCompletion();

    void onError();
}
