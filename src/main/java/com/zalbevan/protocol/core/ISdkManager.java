package com.zalbevan.protocol.core;

/**
 * One network SDK: initialises it and hands out its load manager once it is ready.
 */
public interface ISdkManager {

    void init(ICloudSdkParam param);

    /**
     * @return the network's load manager, or null while the SDK is not initialised
     */
    ICloudLoadManager getLoadManager();
}
