package com.zalbevan.umeng;

import android.app.Activity;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide holder of the Umeng network's SDK setup, reached through CloudAdManagerFactory.
 * This build carries neither the Umeng ad SDK nor an adapter for it (SdkUtil.isUmengSdkValid is
 * false, so the factory reports the missing SDK itself and never gets here): there is never a load
 * manager, and each init listener is told that the SDK could not start.
 */
public class UmengSdkManager implements ISdkManager {
    private static final String TAG = "UmengSdkManager";
    private static volatile UmengSdkManager sInstance;

    private UmengSdkManager(ICloudSdkParam param) {
        init(param);
    }

    /**
     * The listener under "key_sdk_init_listener" gets onFailed(-10000, ...) on every call.
     */
    public static UmengSdkManager getInstance(ICloudSdkParam param) {
        if (sInstance == null) {
            synchronized (UmengSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new UmengSdkManager(param);
                }
            }
        }
        HashMap<String, Object> params = param != null ? param.getParams() : null;
        if (params != null) {
            Object listener = params.get("key_sdk_init_listener");
            if (listener instanceof ISdkInitListener) {
                ((ISdkInitListener) listener).onFailed(-10000, "Umeng SDK初始化失败");
            }
        }
        return sInstance;
    }

    /**
     * The Umeng SDK's landing activities: none, as the SDK is not in this build. A new list on
     * each call.
     */
    public static List<Class<? extends Activity>> getSdkLandingActivityClassList() {
        return new ArrayList<>();
    }

    @Override
    public void init(ICloudSdkParam param) {
        LogUtil.w(TAG, "the Umeng ad SDK is not in this build, no init");
    }

    /**
     * Always null: there is no Umeng load manager in this build.
     */
    @Override
    public ICloudLoadManager getLoadManager() {
        return null;
    }
}
