package com.zalbevan.protocol.core;

/**
 * A loaded push (notification / in-app message) ad.
 */
public interface ICloudPush {

    int getSequence();

    int getSdkChannelId();
}
