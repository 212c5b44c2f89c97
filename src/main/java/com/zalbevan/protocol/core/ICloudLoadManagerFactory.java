package com.zalbevan.protocol.core;

/**
 * Gives the load manager of the network with the given channel id (see SdkChannel).
 */
public interface ICloudLoadManagerFactory {

    ICloudLoadManager createAdManager(int channelId, ICloudSdkParam param);
}
