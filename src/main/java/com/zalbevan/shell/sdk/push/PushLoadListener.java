package com.zalbevan.shell.sdk.push;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudPush;

/**
 * Events of push (notification / in-app message) ads.
 */
public interface PushLoadListener {

    void onLoaded(ICloudPush push);

    void onError(CloudError error);

    /** A push was pulled from the server. */
    void onPull();

    void onShow();

    void onClick();
}
