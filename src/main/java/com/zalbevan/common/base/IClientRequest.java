package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * One request of an ad of type T from a network, answered through a listener of type L.
 */
public interface IClientRequest<T, L extends ICloudLoadManager.CloudLoadListener<T>> {

    void load(ICloudLoadParam param, L listener);
}
