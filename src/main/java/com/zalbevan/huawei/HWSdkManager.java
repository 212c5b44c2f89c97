package com.zalbevan.huawei;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;

import java.util.HashMap;

/**
 * Process-wide holder of the HW network's SDK setup, reached through CloudAdManagerFactory. This
 * build carries neither the HW ad SDK nor an adapter for it (SdkUtil.isHuaweiSdkValid is false, so
 * the factory reports the missing SDK itself and never gets here): there is never a load manager,
 * and each init listener is told that the SDK could not start.
 */
public class HWSdkManager implements ISdkManager {
    private static final String TAG = "HWSdkManager";
    private static volatile HWSdkManager sInstance;

    private HWSdkManager(ICloudSdkParam param) {
        init(param);
    }

    /**
     * The listener under "key_sdk_init_listener" gets onFailed(-10000, ...) on every call.
     */
    public static HWSdkManager getInstance(ICloudSdkParam param) {
        if (sInstance == null) {
            synchronized (HWSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new HWSdkManager(param);
                }
            }
        }
        HashMap<String, Object> params = param != null ? param.getParams() : null;
        if (params != null) {
            Object listener = params.get("key_sdk_init_listener");
            if (listener instanceof ISdkInitListener) {
                ((ISdkInitListener) listener).onFailed(-10000, "HW SDK初始化失败");
            }
        }
        return sInstance;
    }

    @Override
    public void init(ICloudSdkParam param) {
        LogUtil.w(TAG, "the HW ad SDK is not in this build, no init");
    }

    /**
     * Always null: there is no HW load manager in this build.
     */
    @Override
    public ICloudLoadManager getLoadManager() {
        return null;
    }
}
