package com.zalbevan.sigmob;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;

import java.util.HashMap;

/**
 * Process-wide holder of the Sigmob network's SDK setup, reached through CloudAdManagerFactory.
 * This build carries neither the Sigmob ad SDK nor an adapter for it (SdkUtil.isSigMobSdkValid is
 * false, so the factory reports the missing SDK itself and never gets here): there is never a load
 * manager, and each init listener is told that the SDK could not start.
 */
public class SigMobSdkManager implements ISdkManager {
    private static final String TAG = "SigMobSdkManager";
    private static volatile SigMobSdkManager sInstance;

    private SigMobSdkManager(ICloudSdkParam param) {
        init(param);
    }

    /**
     * The listener under "key_sdk_init_listener" gets onFailed(-10000, ...) on every call.
     */
    public static SigMobSdkManager getInstance(ICloudSdkParam param) {
        if (sInstance == null) {
            synchronized (SigMobSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new SigMobSdkManager(param);
                }
            }
        }
        HashMap<String, Object> params = param != null ? param.getParams() : null;
        if (params != null) {
            Object listener = params.get("key_sdk_init_listener");
            if (listener instanceof ISdkInitListener) {
                ((ISdkInitListener) listener).onFailed(-10000, "Sigmob SDK初始化失败");
            }
        }
        return sInstance;
    }

    @Override
    public void init(ICloudSdkParam param) {
        LogUtil.w(TAG, "the Sigmob ad SDK is not in this build, no init");
    }

    /**
     * Always null: there is no Sigmob load manager in this build.
     */
    @Override
    public ICloudLoadManager getLoadManager() {
        return null;
    }
}
