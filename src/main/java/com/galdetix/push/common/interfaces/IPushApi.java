package com.galdetix.push.common.interfaces;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;

/**
 * One push channel's client (JPush, GeTui, UMeng), or the proxy that forwards to all of them: the
 * app-facing operations plus start-up, debug switch and the channel it belongs to.
 */
public interface IPushApi extends IPushClient {

    void init(Context context);

    void setDebug(boolean debug);

    /** The channel of this client; null for the proxy, which stands for several. */
    PushClientType getPushClientType();
}
