/*
 * Initialises the third-party ad SDK once per process and hands out a load manager only after that
 * init succeeds. getInstance creates the singleton on first use, which starts init on the main
 * thread. On every call, getInstance also registers any init listener carried in the param's
 * extras. Listeners that arrive before the SDK answers are queued, and the SDK's success or
 * failure callback drains them; later ones are answered at once from the stored result. The flags,
 * the queue and the load manager are written only under the instance's monitor, so a listener is
 * either queued before the drain or sees the finished result.
 */
package com.zalbevan.iqy;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.MainHandler;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class IQYSdkManager implements ISdkManager {

    private static final String TAG = "IQYSdkManager";

    private IQYLoadManager mAdManager;

    /**
     * Created lazily and set to null once drained. It may hold null entries, which the drains
     * skip.
     */
    private List<ISdkInitListener> mInitListenerList;

    /**
     * mInitFinish marks that the SDK has answered either way, and mInitSuccess says which. Neither
     * is set when init returns early on bad params.
     */
    private AtomicBoolean mInitSuccess = new AtomicBoolean(false);
    private AtomicBoolean mInitFinish = new AtomicBoolean(false);

    private static volatile IQYSdkManager sInstance;

    /**
     * Double-checked locking on the volatile field builds one instance. The param feeds init only
     * on that first creation; later calls use it just for the listener lookup.
     */
    public static IQYSdkManager getInstance(ICloudSdkParam param) {
        if (sInstance == null) {
            synchronized (IQYSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new IQYSdkManager(param);
                }
            }
        }

        HashMap<String, Object> extra = param.getParams();
        if (extra != null) {
            Object initListener = extra.get("key_sdk_init_listener");
            if (initListener instanceof ISdkInitListener) {
                // Registered on every call, so the same listener passed twice is notified twice.
                sInstance.setInitListener((ISdkInitListener) initListener);
            }
            LogUtil.d(TAG, "getInstance initListener:" + initListener);
        }
        return sInstance;
    }

    private IQYSdkManager(ICloudSdkParam param) {
        init(param);
    }

    public synchronized void setInitListener(ISdkInitListener initListener) {
        // After finish the queue is dropped. A new listener hears the result at once: success, or
        // -10000 when init failed.
        if (mInitFinish.get()) {
            if (mInitListenerList != null) {
                mInitListenerList.clear();
                mInitListenerList = null;
            }

            if (!mInitSuccess.get()) {
                if (initListener != null) {
                    initListener.onFailed(-10000, "爱奇艺SDK初始化失败");
                }
            } else if (initListener != null) {
                initListener.onSuccess();
            }
        } else {
            if (mInitListenerList == null) {
                mInitListenerList = new CopyOnWriteArrayList<>();
            }
            mInitListenerList.add(initListener);
        }
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        LogUtil.d(TAG, "getLoadManager:" + mAdManager);
        // Returns null until the SDK reports success, both while init is pending and after it
        // failed.
        return mInitSuccess.get() ? mAdManager : null;
    }

    @Override
    public void init(ICloudSdkParam param) {
        if (param == null) {
            return;
        }
        if (param.getContext() == null) {
            return;
        }
        // A missing param, context or app id makes init a silent no-op, so no callback arrives and
        // queued listeners stay queued.
        if (TextUtils.isEmpty(param.getAppId())) {
            return;
        }
        try {
            Context context = param.getContext();
            // 主线程的looper
            Looper mainLooper = Looper.getMainLooper();
            // 当前的线程的looper
            Looper myLooper = Looper.myLooper();
            // Looper.myLooper() is null on a thread without a looper, which also differs from the
            // main looper, so such callers are posted to the main handler too; SDK init always
            // runs on the main thread.
            if (myLooper == mainLooper) {
                asyncInit(context, param);
            } else {
                MainHandler.getHandler().post(() -> asyncInit(context, param));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void asyncInit(Context context, ICloudSdkParam param) {

        // Stays empty when extras lack key_oaid or hold a non-String there; the value reaches the
        // SDK through OaidCustomMade.
        String oaid = "";
        HashMap<String, Object> extra = param.getParams();
        if (extra != null) {
            Object mOaid = extra.get("key_oaid");
            if (mOaid instanceof String) {
                oaid = (String) mOaid;
            }
        }

        LogUtil.d(TAG, "asyncInit oaid:" + oaid);

        QySdk.init(
                context,
                QySdkConfig.newAdConfig()
                        .appId(param.getAppId())
                        .appName(param.getAppName())
                        .debug(false)
                        .qyCustomMade(new OaidCustomMade(oaid))
                        .build(),
                new QySdk.InitCallBack() {
                    @Override
                    public void success() {
                        // This lock is the same monitor setInitListener holds, so no listener can
                        // be queued between setting the flags and the drain.
                        synchronized (IQYSdkManager.this) {
                            mInitSuccess.set(true);
                            mInitFinish.set(true);

                            QyClient adClient = QySdk.getAdClient();
                            // The load manager is created even without an ad client, holding a
                            // null loader; the guarded load paths then report -10000.
                            mAdManager = new IQYLoadManager(adClient == null ? null : adClient.createAdNative(context));

                            callbackSuccess();
                        }
                    }

                    @Override
                    public void fail(int errorCode, String errorMsg) {
                        LogUtil.d(TAG, "asyncInit fail code:" + errorCode + " msg:" + errorMsg);
                        synchronized (IQYSdkManager.this) {
                            mInitFinish.set(true);
                            mInitSuccess.set(false);

                            callbackFailed(errorCode, errorMsg);
                        }
                    }

                    private void callbackSuccess() {
                        try {
                            // Each queued listener is told once, then the queue is cleared and
                            // nulled, so later registrations take the immediate-answer branch in
                            // setInitListener.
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
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                    // Passes the SDK's own code and message through, whereas listeners registered
                    // after finish get -10000 and a fixed message.
                    private void callbackFailed(int code, String msg) {
                        try {
                            if (mInitListenerList != null && mInitListenerList.size() > 0) {
                                for (ISdkInitListener listener : mInitListenerList) {
                                    LogUtil.e(TAG, "callbackFailed " + listener);
                                    if (listener != null) {
                                        listener.onFailed(code, msg);
                                    }
                                }
                                mInitListenerList.clear();
                                mInitListenerList = null;
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }
}
