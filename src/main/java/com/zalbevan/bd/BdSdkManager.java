package com.zalbevan.bd;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.ShellDebugMode;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide holder of the BD SDK setup. The first getInstance call creates it and starts the SDK
 * init with that param; later params only add an init listener. The load manager is handed out
 * only after the init reported success.
 */
public class BdSdkManager implements ISdkManager {
    private static final String TAG = "BdSdkManager";
    private static volatile BdSdkManager sInstance;

    private final AtomicBoolean mInitSuccess = new AtomicBoolean(false);
    private final AtomicBoolean mInitFinish = new AtomicBoolean(false);
    private List<ISdkInitListener> mInitListenerList;
    private BdLoadManager mAdManager;

    private BdSdkManager(ICloudSdkParam param) {
        init(param);
    }

    /**
     * param must not be null, since its params are read on every call. A listener under
     * "key_sdk_init_listener" is registered on every call, not just the first.
     */
    public static BdSdkManager getInstance(ICloudSdkParam param) {
        if (sInstance == null) {
            synchronized (BdSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new BdSdkManager(param);
                }
            }
        }
        HashMap<String, Object> params = param.getParams();
        if (params != null) {
            Object listener = params.get("key_sdk_init_listener");
            if (listener instanceof ISdkInitListener) {
                sInstance.setInitListener((ISdkInitListener) listener);
            }
            LogUtil.d(TAG, "getInstance initListener:" + listener);
        }
        return sInstance;
    }

    /**
     * Before the init finishes, listeners are queued and answered once. After it finished, a late
     * listener hears the result at once: success, or a failure (code -10000).
     */
    public synchronized void setInitListener(ISdkInitListener listener) {
        if (mInitFinish.get()) {
            if (mInitListenerList != null) {
                mInitListenerList.clear();
                mInitListenerList = null;
            }
            if (!mInitSuccess.get() && listener != null) {
                listener.onFailed(-10000, "BD SDK初始化失败");
            } else if (mInitSuccess.get() && listener != null) {
                listener.onSuccess();
            }
            return;
        }
        if (mInitListenerList == null) {
            mInitListenerList = new CopyOnWriteArrayList<>();
        }
        mInitListenerList.add(listener);
    }

    /**
     * Without a param, context or app id nothing starts and no listener is ever called.
     */
    @Override
    public void init(ICloudSdkParam param) {
        if (param == null || param.getContext() == null || TextUtils.isEmpty(param.getAppId())) {
            return;
        }
        try {
            new BDAdConfig.Builder()
                    .setAppsid(param.getAppId())
                    .setAppName(param.getAppName())
                    .setDebug(ShellDebugMode.DEBUG)
                    .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                        @Override
                        public void success() {
                            synchronized (BdSdkManager.this) {
                                // The manager exists before the flags are set and listeners are told, so
                                // a listener calling getLoadManager inside onSuccess gets it.
                                mAdManager = new BdLoadManager();
                                mInitSuccess.set(true);
                                mInitFinish.set(true);
                                notifyListeners(true, 0, null);
                            }
                        }

                        @Override
                        public void fail() {
                            LogUtil.d(TAG, "init fail");
                            synchronized (BdSdkManager.this) {
                                mInitSuccess.set(false);
                                mInitFinish.set(true);
                                notifyListeners(false, -10000, "BD SDK初始化失败");
                            }
                        }
                    })
                    .build(param.getContext())
                    .init();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            synchronized (this) {
                mInitSuccess.set(false);
                mInitFinish.set(true);
                notifyListeners(false, -10000, "BD SDK初始化失败");
            }
        }
    }

    /**
     * Each queued listener is called at most once: the list is cleared and dropped afterwards.
     */
    private void notifyListeners(boolean success, int code, String message) {
        try {
            if (mInitListenerList != null && mInitListenerList.size() > 0) {
                for (ISdkInitListener listener : mInitListenerList) {
                    LogUtil.e(TAG, (success ? "callbackSuccess " : "callbackFailed ") + listener);
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed(code, message);
                        }
                    }
                }
                mInitListenerList.clear();
                mInitListenerList = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the init has reported success.
     */
    @Override
    public ICloudLoadManager getLoadManager() {
        return mInitSuccess.get() ? mAdManager : null;
    }
}
