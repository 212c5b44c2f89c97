/*
 * Sets up the Tanx ad SDK and gives the rest of the app its load manager and the result of
 * initialisation. getInstance creates the single AliSdkManager, and its constructor runs init.
 * init builds a TanxConfig from the ICloudSdkParam values and starts TanxSdk.init; its succ or
 * error callback sets two flags and drains the queued listeners. setInitListener either queues a
 * listener while init is pending or answers it at once from the flags. It shares the instance
 * monitor with both callbacks, so a listener cannot slip between the queue being taken and the
 * flags being set.
 */
package com.zalbevan.ali;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.ad.browser.TanxBrowserActivity;
import com.alimm.tanx.core.config.TanxConfig;
import com.alimm.tanx.core.image.ILoader;
import com.alimm.tanx.core.image.util.GifConfig;
import com.alimm.tanx.core.image.util.ImageConfig;
import com.alimm.tanx.ui.TanxSdk;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.ShellDebugMode;
import com.zalbevan.protocol.ICloudImageLoader;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 阿里SDK管理类，单例,保存阿里SDK的初始化相关属性值
 */
public class AliSdkManager implements ISdkManager {

    private static final String TAG = "AliSdkManager";

    /**
     * Assigned once under the class lock; volatile so the unlocked first check in getInstance sees
     * a fully built instance.
     */
    private static volatile AliSdkManager sInstance;
    /**
     * Becomes true only in succ; getLoadManager hands out the manager only while this is true.
     */
    private AtomicBoolean mInitSuccess = new AtomicBoolean(false); // 对外的sdk初始化状态
    /**
     * Becomes true in either callback, whatever the outcome; setInitListener uses it to choose
     * between queueing and answering at once.
     */
    private AtomicBoolean mInitFinish = new AtomicBoolean(false); // 内部sdk初始化状态
    /**
     * Null until the first listener is queued, and null again once a callback takes it; guarded by
     * the instance monitor.
     */
    private List<ISdkInitListener> mInitListenerList; // 初始化完成回调接口
    /**
     * Assigned in succ outside the lock and exposed only through getLoadManager after mInitSuccess
     * is true.
     */
    private AliLoadManager mLoadManager;

    /**
     * Runs init from the constructor, so the first getInstance call is what starts SDK setup.
     */
    private AliSdkManager(ICloudSdkParam sdkParam) {
        init(sdkParam);
    }

    /**
     * sdkParam must not be null, because getParams is called on it outside the lock. Only the
     * first call's parameters reach init; later calls only add their init listener. Each call that
     * carries an ISdkInitListener under key_sdk_init_listener registers it again, so passing the
     * same listener twice gets it called twice.
     */
    public static AliSdkManager getInstance(ICloudSdkParam sdkParam) {
        if (sInstance == null) {
            synchronized (AliSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new AliSdkManager(sdkParam);
                }
            }
        }
        // 设置初始化回调
        HashMap<String, Object> extraParams = sdkParam.getParams();
        if (extraParams != null) {
            Object initListener = extraParams.get("key_sdk_init_listener");
            if (initListener instanceof ISdkInitListener) {
                sInstance.setInitListener((ISdkInitListener) initListener);
            }
            LogUtil.d(TAG, "getInstance initListener:" + initListener);
        }
        return sInstance;
    }

    /**
     * 获取聚合SDK广告落地页Activity列表
     *
     * @return 聚合SDK广告落地页Activity列表
     */
    public static List<Class<? extends Activity>> getSdkLandingActivityClassList() {
        // Builds a new list on each call, holding only the Tanx browser activity.
        List<Class<? extends Activity>> list = new ArrayList<>();
        list.add(TanxBrowserActivity.class);
        return list;
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        // Returns null both while init is pending and after it failed, so callers must check for
        // null.
        return mInitSuccess.get() ? mLoadManager : null;
    }

    /**
     * 阿里初始化
     */
    @Override
    public void init(ICloudSdkParam sdkParam) {
        // Without an Application context the SDK is never started, so both flags stay false and
        // getLoadManager keeps returning null.
        if (sdkParam == null || !(sdkParam.getContext() instanceof Application)) {
            return;
        }
        try {
            Application application = (Application) sdkParam.getContext();

            String appId = sdkParam.getAppId();
            String appKey = sdkParam.getAppKey();
            String appName = sdkParam.getAppName();
            String appSecret = "";
            String oaid = "";
            String imei = "";
            // The map's values replace the empty-string defaults, including null when a key is
            // absent. A non-String value throws ClassCastException, which the outer catch swallows
            // before TanxSdk.init is reached.
            HashMap<String, Object> extraParams = sdkParam.getParams();
            if (extraParams != null) {
                appSecret = (String) extraParams.get("key_app_secret");
                oaid = (String) extraParams.get("key_oaid");
                imei = (String) extraParams.get("key_imei");
            }
            // The app secret is masked in the log, while the other identifiers are printed as
            // read.
            LogUtil.d(TAG, "appId:" + appId + "appKey:" + appKey + " appSecret:***" + " oaid:" + oaid + " imei:" + imei);

            // 阿里SDK初始化
            TanxConfig config = new TanxConfig.Builder()
                    .appName(appName)
                    .appId(appId)
                    .appKey(appKey)
                    .imei(imei)
                    .oaid(oaid)
                    .oaidSwitch(false)
                    .imeiSwitch(false)
                    .idAllSwitch(false)
                    .debug(ShellDebugMode.DEBUG)
                    .imageLoader(new ILoader() {
                        // Looks up key_image_loader on every load rather than once at init, so the
                        // map's current entry is used. With no params map, no ICloudImageLoader or
                        // no config, the callback is never called.
                        @Override
                        public void load(ImageConfig config, final ImageConfig.ImageBitmapCallback callback) {
                            HashMap<String, Object> extraParams = sdkParam.getParams();
                            if (extraParams != null) {
                                Object imageLoader = extraParams.get("key_image_loader");
                                if (imageLoader instanceof ICloudImageLoader) {
                                    final ICloudImageLoader cloudImageLoader = (ICloudImageLoader) imageLoader;
                                    if (config != null) {
                                        cloudImageLoader.loadImage(config.getContext(), config.getUrl(), new ICloudImageLoader.ImageLoadCallback() {
                                            @Override
                                            public void onError(String errorMsg) {
                                                if (callback != null) {
                                                    callback.onFailure(errorMsg);
                                                }
                                            }

                                            @Override
                                            public void onLoaded(Object object) {
                                                // The cloud loader must deliver a Bitmap here; any
                                                // other type throws ClassCastException inside this
                                                // callback.
                                                Bitmap bitmap = (Bitmap) object;
                                                if (callback != null) {
                                                    callback.onSuccess(bitmap);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // Uses the same per-call lookup as load, passing the gif view, URL and
                        // resource to the cloud loader; GifCallback.onSuccess takes no image.
                        @Override
                        public void loadGif(GifConfig config, final ImageConfig.GifCallback callback) {
                            HashMap<String, Object> extraParams = sdkParam.getParams();
                            if (extraParams != null) {
                                Object imageLoader = extraParams.get("key_image_loader");
                                if (imageLoader instanceof ICloudImageLoader) {
                                    final ICloudImageLoader cloudImageLoader = (ICloudImageLoader) imageLoader;
                                    if (config != null) {
                                        cloudImageLoader.loadGif(config.getGifView(), config.getGifUrl(), config.getGifRes(), new ICloudImageLoader.ImageLoadCallback() {
                                            @Override
                                            public void onError(String errorMsg) {
                                                if (callback != null) {
                                                    callback.onFailure(errorMsg);
                                                }
                                            }

                                            @Override
                                            public void onLoaded(Object object) {
                                                Bitmap bitmap = (Bitmap) object;
                                                if (callback != null) {
                                                    callback.onSuccess();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    })
                    .build();
            // Completion arrives through one of the two callbacks below; until then mInitFinish is
            // false and setInitListener queues listeners.
            TanxSdk.init(application, config, new TanxInitListener() {
                @Override
                public void error(int code, String message) {
                    List<ISdkInitListener> listeners;
                    // Locks the same monitor as setInitListener, so the flags and the list swap
                    // change together. A registration on another thread either lands in the list
                    // taken here or sees mInitFinish already true.
                    synchronized (AliSdkManager.this) {
                        mInitSuccess.set(false);
                        mInitFinish.set(true);
                        listeners = mInitListenerList;
                        mInitListenerList = null;
                    }
                    // Listeners run after the lock is released, so threads calling setInitListener
                    // meanwhile are not held up by slow listeners.
                    try {
                        if (listeners != null && listeners.size() > 0) {
                            for (ISdkInitListener initListener : listeners) {
                                LogUtil.e(TAG, "callbackFailed " + initListener);
                                if (initListener != null) {
                                    initListener.onFailed(code, message);
                                }

                            }
                            // Taken and nulled so each listener is called at most once. Later
                            // listeners go through the finished branch of setInitListener.
                            listeners.clear();
                        }
                    } catch (Throwable e) {
                        // A throwing listener ends the loop: later listeners are skipped.
                        e.printStackTrace();
                    }
                }

                @Override
                public void succ() {
                    // Created before the flags and listeners are set, so their onSuccess can fetch it.
                    mLoadManager = new AliLoadManager();
                    List<ISdkInitListener> listeners;
                    // Takes the queue under the same lock as error, but with success recorded as
                    // true.
                    synchronized (AliSdkManager.this) {
                        mInitSuccess.set(true);
                        mInitFinish.set(true);
                        listeners = mInitListenerList;
                        mInitListenerList = null;
                    }
                    try {
                        if (listeners != null && listeners.size() > 0) {
                            for (ISdkInitListener initListener : listeners) {
                                LogUtil.e(TAG, "callbackSuccess " + initListener);
                                if (initListener != null) {
                                    initListener.onSuccess();
                                }
                            }
                            listeners.clear();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            // A failure while building the config or starting the SDK leaves both flags false, and
            // queued listeners stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * 设置初始化完成回调接口
     */
    public synchronized void setInitListener(ISdkInitListener listener) {
        // Once finished, the outcome is fixed: any leftover list is dropped and the new listener
        // is answered right away from mInitSuccess, on the calling thread.
        if (mInitFinish.get()) {
            if (mInitListenerList != null) {
                mInitListenerList.clear();
                mInitListenerList = null;
            }
            if (!mInitSuccess.get() && listener != null) {
                // 已初始化，但广告SDK初始化失败，回调失败
                listener.onFailed(-10000, "\u963f\u91ccSDK\u521d\u59cb\u5316\u5931\u8d25");
            } else if (mInitSuccess.get() && listener != null) {
                listener.onSuccess();
            }
        } else {
            // While init is pending, listeners accumulate here, null ones included; the callbacks
            // skip nulls when they drain the list.
            if (mInitListenerList == null) {
                mInitListenerList = new CopyOnWriteArrayList<>();
            }
            mInitListenerList.add(listener);
        }
    }
}
