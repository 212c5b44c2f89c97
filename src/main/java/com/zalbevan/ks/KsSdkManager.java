/*
 * Keeps a single manager that starts the ad SDK on a background thread and reports the outcome to
 * ISdkInitListener callbacks. Only the first getInstance call builds the instance, and its
 * constructor runs init with that call's param. Every getInstance call registers any listener
 * found under key_sdk_init_listener. Listeners added before initialization ends are queued and
 * notified once by callbackSuccess or callbackFailed, and listeners added later get the stored
 * outcome at once. getLoadManager returns null until init has succeeded.
 */
package com.zalbevan.ks;

import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.ShellDebugMode;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class KsSdkManager implements ISdkManager {
    private static final String TAG = "KsSdkManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile KsSdkManager sInstance;
    /**
     * Meaningful only once mInitFinish is true; getLoadManager and setInitListener read it.
     */
    private AtomicBoolean mInitSuccess = new AtomicBoolean(false);
    /**
     * Set inside the synchronized callbacks; from then on setInitListener answers directly instead
     * of queuing.
     */
    private AtomicBoolean mInitFinish = new AtomicBoolean(false);
    /**
     * Null means nobody is waiting: the list is created on the first queued registration and set
     * back to null after it is notified.
     */
    private List<ISdkInitListener> mInitListenerList;
    private static com.kwad.sdk.api.KsLoadManager sKsLoadManager;
    private KsLoadManager mAdManager;

    /**
     * param is used for construction only on the first call; on every call it is still checked for
     * a listener, and it must not be null because getParams is called on it.
     */
    public static KsSdkManager getInstance(ICloudSdkParam param) {
        if (sInstance == null) {
            synchronized (KsSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new KsSdkManager(param);
                }
            }
        }
        HashMap<String, Object> params = param.getParams();
        if (params != null) {
            Object listener = params.get("key_sdk_init_listener");
            if (listener instanceof ISdkInitListener) {
                // If init has already finished, this delivers onSuccess or onFailed synchronously
                // on the caller's thread.
                sInstance.setInitListener((ISdkInitListener) listener);
            }
            LogUtil.d(TAG, "getInstance initListener:" + listener);
        }

        return sInstance;
    }

    private KsSdkManager(ICloudSdkParam param) {
        init(param);
    }

    /**
     * Synchronized together with both callbacks, so a listener is either queued before the
     * notifying loop runs or answered from the finished state, and is not skipped.
     */
    public synchronized void setInitListener(ISdkInitListener listener) {
        if (mInitFinish.get()) {
            if (mInitListenerList != null) {
                mInitListenerList.clear();
                mInitListenerList = null;
            }
            if (!mInitSuccess.get()) {
                if (listener != null) {
                    listener.onFailed(-10000, "快手SDK初始化失败");
                }
            } else if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        if (mInitListenerList == null) {
            mInitListenerList = new CopyOnWriteArrayList<>();
        }
        // A null listener is queued as well; the callbacks skip null entries.
        mInitListenerList.add(listener);
    }

    /**
     * Runs on the init thread; Throwables from listeners are caught and printed so they do not
     * escape that thread.
     */
    private synchronized void callbackFailed(int code, String message) {
        mInitFinish.set(true);
        try {
            if (mInitListenerList != null && mInitListenerList.size() > 0) {
                for (ISdkInitListener listener : mInitListenerList) {
                    LogUtil.e(TAG, "callbackFailed " + listener);
                    if (listener != null) {
                        listener.onFailed(code, message);
                    }
                }
                mInitListenerList.clear();
                mInitListenerList = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private synchronized void callbackSuccess() {
        mInitFinish.set(true);
        try {
            if (mInitListenerList != null && mInitListenerList.size() > 0) {
                for (ISdkInitListener listener : mInitListenerList) {
                    LogUtil.e(TAG, "callbackSuccess " + listener);
                    if (listener != null) {
                        listener.onSuccess();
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
     * Null until the init thread gets past KsAdSDK.init without throwing.
     */
    public static com.kwad.sdk.api.KsLoadManager getKsLoadManager() {
        return sKsLoadManager;
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        // Returns null both while init is still running and after it failed.
        if (mInitSuccess.get()) {
            return mAdManager;
        }
        return null;
    }

    @Override
    public void init(ICloudSdkParam param) {
        // If the context, app id or app name is missing, no thread starts and no callback is ever
        // made.
        if (param != null && param.getContext() != null && !TextUtils.isEmpty(param.getAppId()) && !TextUtils.isEmpty(param.getAppName())) {
            new Thread(() -> {
                try {
                    boolean isSuccess = KsAdSDK.init(param.getContext(), new SdkConfig.Builder()
                            .appId(param.getAppId())
                            .appName(param.getAppName())
                            .showNotification(true) //是否在通知栏显示下载进度
                            .debug(ShellDebugMode.DEBUG) // 是否开启debug输出
                            .customController(new KsCustomControllerImpl(param))
                            .build());
                    // These are assigned even when init returns false; getLoadManager still hides
                    // mAdManager in that case through mInitSuccess.
                    sKsLoadManager = KsAdSDK.getLoadManager();
                    mAdManager = new KsLoadManager();
                    // Set before the callbacks so that a listener arriving just after them reads
                    // the correct outcome.
                    mInitSuccess.set(isSuccess);
                    if (isSuccess) {
                        callbackSuccess();
                    } else {
                        callbackFailed(-10000, "快手SDK初始化失败");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any Throwable from the builder or KsAdSDK.init ends up here and is reported
                    // as a failure with its own message.
                    callbackFailed(-10000, "快手SDK初始化异常");
                }
            }).start();
        }
    }
}
