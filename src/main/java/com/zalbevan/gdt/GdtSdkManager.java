/*
 * Holds one process-wide instance that starts the GDT SDK and records, in two atomic flags,
 * whether start has finished and whether it succeeded. The first getInstance call builds the
 * instance, which runs init. Every call then registers any init listener found in the params.
 * Listeners that arrive before start ends are queued and told once by the start callback, which
 * takes the list under the instance lock. Later listeners are answered directly by
 * setInitListener, which holds the same lock. getLoadManager hands out the GdtLoadManager only
 * after success, and static helpers read the token and mute flag from the expand-param JSON.
 */
package com.zalbevan.gdt;

import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GdtSdkManager implements ISdkManager {

    private final static String TAG = "GdtSdkManager";
    /**
     * Set true only in onStartSuccess.
     */
    private final AtomicBoolean mInitSuccess = new AtomicBoolean(false);
    /**
     * Set by either start callback; it tells setInitListener whether to queue a listener or answer
     * it at once.
     */
    private final AtomicBoolean mInitFinish = new AtomicBoolean(false);
    private final GdtLoadManager mAdManager;

    /**
     * Guarded by the instance lock; null when nothing is queued and after the callback takes the
     * list.
     */
    private List<ISdkInitListener> mInitListenerList;

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile GdtSdkManager sInstance;

    private GdtSdkManager(ICloudSdkParam cloudSDkParam) {
        init(cloudSDkParam);
        mAdManager = new GdtLoadManager();
    }

    /**
     * The param builds the instance only on the first call; later calls use it just to look up a
     * listener.
     */
    public static GdtSdkManager getInstance(ICloudSdkParam cloudSDkParam) {
        if (sInstance == null) {
            synchronized (GdtSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new GdtSdkManager(cloudSDkParam);
                }
            }
        }

        final HashMap<String, Object> params = cloudSDkParam.getParams();
        if (params != null) {
            // Checked on every call, so a caller reaching an existing instance still gets its
            // listener registered.
            Object obj = params.get("key_sdk_init_listener");
            if (obj instanceof ISdkInitListener) {
                sInstance.setInitListener(((ISdkInitListener) obj));
            }
            LogUtil.d(TAG, "getInstance initListener:" + obj);
        }
        return sInstance;
    }

    /**
     * Returns "" when the key is absent, because optString defaults to empty. Returns null when
     * the param is null or the string fails to parse, so callers test with TextUtils.isEmpty.
     */
    public static String getToken(ICloudLoadParam cloudLoadParam) {
        if (null != cloudLoadParam) {
            String params = cloudLoadParam.getExpandParam();
            try {
                JSONObject jsonObject = new JSONObject(params);
                return jsonObject.optString("token");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isVideoMute(ICloudLoadParam param) {
        if (null == param) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(param.getExpandParam());
            // A missing key or a parse failure gives false.
            return jsonObject.optBoolean("key_video_mute", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        // Null while start is pending, after it fails, and when init returned early.
        return mInitSuccess.get() ? mAdManager : null;
    }


    @Override
    public void init(ICloudSdkParam cloudSDkParam) {
        // On an early return no start callback is set up, so both flags stay false and queued
        // listeners get no answer.
        if (cloudSDkParam == null
                || cloudSDkParam.getContext() == null
                || TextUtils.isEmpty(cloudSDkParam.getAppId())) {
            return;
        }

        try {
            // Applied before initWithoutStart and start, so the setting is in place before the SDK
            // starts.
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            GDTAdSdk.initWithoutStart(cloudSDkParam.getContext(), cloudSDkParam.getAppId());

            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    // Success is set before finish, so a setInitListener call that sees finish
                    // also sees success.
                    mInitSuccess.set(true);
                    mInitFinish.set(true);
                    notifySuccess();
                }

                @Override
                public void onStartFailed(Exception e) {
                    // No SDK code is available here, so 0 is logged and passed to notifyFailed
                    // with the exception message.
                    LogUtil.d(TAG, "asyncInit fail code:" + 0 + ", msg:" + e.getMessage());
                    mInitFinish.set(true);
                    mInitSuccess.set(false);
                    notifyFailed(0, e.getMessage());
                }

                // Detaches the list under the lock before iterating it, so each listener is called
                // at most once.
                private void notifySuccess() {
                    List<ISdkInitListener> tmpList;
                    try {
                        synchronized (GdtSdkManager.this) {
                            tmpList = mInitListenerList;
                            mInitListenerList = null;
                        }
                        if (tmpList != null && tmpList.size() > 0) {
                            for (ISdkInitListener listener : tmpList) {
                                LogUtil.e(TAG, "callbackSuccess " + listener);
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                            // The list is already detached from the field, so clearing it only
                            // empties this local copy.
                            tmpList.clear();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                private void notifyFailed(int code, String error) {
                    List<ISdkInitListener> tmpList;
                    try {
                        synchronized (GdtSdkManager.this) {
                            tmpList = mInitListenerList;
                            mInitListenerList = null;
                        }
                        if (tmpList != null && tmpList.size() > 0) {
                            for (ISdkInitListener listener : tmpList) {
                                LogUtil.e(TAG, "callbackFailed " + listener);
                                if (listener != null) {
                                    listener.onFailed(code, error);
                                }
                            }
                            tmpList.clear();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Before start finishes, listeners are queued; nulls are allowed and skipped when notifying.
     * After a failure a late listener gets onFailed(-10000, ...) at once, after success onSuccess.
     */
    public synchronized void setInitListener(ISdkInitListener listener) {
        // Once start has ended, the listener is answered at once rather than queued.
        if (mInitFinish.get()) {
            if (null != mInitListenerList) {
                mInitListenerList.clear();
                mInitListenerList = null;
            }
            if (!mInitSuccess.get()) {
                if (listener != null) {
                    listener.onFailed(-10000, "广点通SDK初始化失败");
                }
            } else if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        if (null == mInitListenerList) {
            // A CopyOnWriteArrayList lets the callback iterate the detached list without a lock.
            mInitListenerList = new CopyOnWriteArrayList<>();
        }
        mInitListenerList.add(listener);
    }

}
