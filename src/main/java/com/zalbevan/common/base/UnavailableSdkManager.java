package com.zalbevan.common.base;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;

import java.util.HashMap;

/**
 * The manager of a network whose SDK and adapter are not part of this build: its init ends in
 * the init listener's onFailed (-10000) and it has no load manager.
 */
public abstract class UnavailableSdkManager implements ISdkManager {

    public static final int ERROR_SDK_ABSENT = -10000;

    private final String networkName;

    protected UnavailableSdkManager(String networkName) {
        this.networkName = networkName;
    }

    @Override
    public void init(ICloudSdkParam param) {
        LogUtil.w("SdkManager", networkName + " sdk is not in this build");
        if (param == null) {
            return;
        }
        HashMap<String, Object> params = param.getParams();
        Object listener = params == null ? null : params.get("key_sdk_init_listener");
        if (listener instanceof ISdkInitListener) {
            ((ISdkInitListener) listener).onFailed(ERROR_SDK_ABSENT, networkName + " sdk is not in this build");
        }
    }

    /**
     * @return null: no adapter for this network
     */
    @Override
    public ICloudLoadManager getLoadManager() {
        return null;
    }
}
