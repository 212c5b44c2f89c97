/*
 * Starts the ad SDK behind a lazily created singleton and tells registered init listeners whether
 * startup worked. The first getInstance call builds the instance, whose constructor runs init and
 * then asyncInit. asyncInit configures TTVfSdk and starts it with a callback. Each getInstance
 * call whose param map holds an ISdkInitListener under "key_sdk_init_listener" registers it
 * through setInitListener. The start callback sets mInitSuccess and mInitFinish and drains the
 * queued listeners while holding the instance lock, the same lock setInitListener takes.
 * getLoadManager hands out the CsjLoadManager only after a successful start.
 */
package com.zalbevan.csj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.ShellDebugMode;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.stub.activity.Stub_Activity;
import com.bykv.vk.openvk.stub.activity.Stub_SingleTask_Activity;
import com.bykv.vk.openvk.stub.activity.Stub_SingleTask_Activity_T;
import com.bykv.vk.openvk.stub.activity.Stub_Standard_Activity;
import com.bykv.vk.openvk.stub.activity.Stub_Standard_Activity_T;
import com.bykv.vk.openvk.stub.activity.Stub_Standard_Landscape_Activity;
import com.bykv.vk.openvk.stub.activity.Stub_Standard_Portrait_Activity;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity;
import com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CsjSdkManager implements ISdkManager {
    private static final String TAG = "CsjSdkManager";
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private static volatile CsjSdkManager sInstance;
    /**
     * Only meaningful once mInitFinish is true; until then it reads false whether or not startup
     * will succeed.
     */
    private AtomicBoolean mInitSuccess = new AtomicBoolean(false);
    /**
     * Set to true by both the success and the fail callback, and no shown code sets it back to
     * false.
     */
    private AtomicBoolean mInitFinish = new AtomicBoolean(false);
    /**
     * Static and written from the start callback; mTTNative is then created from it with the
     * context passed to init.
     */
    private static TTVfManager mTTManager;
    private static TTVfNative mTTNative;
    private CsjLoadManager mAdManager;
    /**
     * Null until the first listener is queued, and null again after a drain, which is why every
     * reader checks for null first.
     */
    private List<ISdkInitListener> mInitListenerList;

    /**
     * SDK startup begins inside the constructor, so only the param of the first getInstance call
     * drives initialization.
     */
    private CsjSdkManager(ICloudSdkParam sdkParam) {
        init(sdkParam);
    }

    @Override
    public void init(ICloudSdkParam sdkParam) {
        // Returning here starts no SDK and fires no callback, so mInitFinish stays false and
        // queued listeners are never answered.
        if (sdkParam == null || sdkParam.getContext() == null || TextUtils.isEmpty(sdkParam.getAppId())) {
            return;
        }
        // Throwable is caught so that a failure while configuring or starting the SDK does not
        // escape the constructor and getInstance.
        try {
            asyncInit(sdkParam.getContext(), sdkParam);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked check stops two threads from both constructing it.
     */
    public static CsjSdkManager getInstance(ICloudSdkParam sdkParam) {
        if (sInstance == null) {
            synchronized (CsjSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new CsjSdkManager(sdkParam);
                }
            }
        }
        // The listener is registered after construction, so it may arrive before or after the
        // start callback; setInitListener handles both cases.
        HashMap<String, Object> params = sdkParam.getParams();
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
     * Before init finishes, listeners are queued and answered once from the start callback. After
     * it finishes, the queue is dropped and a late listener hears the result at once.
     */
    public synchronized void setInitListener(ISdkInitListener listener) {
        if (mInitFinish.get()) {
            if (mInitListenerList != null) {
                mInitListenerList.clear();
                mInitListenerList = null;
            }
            if (!mInitSuccess.get() && listener != null) {
                // Late listeners get this fixed code and message, not the errorCode and errorMsg
                // that fail() received from the SDK.
                listener.onFailed(-10000, "\u7a7f\u5c71\u7532SDK\u521d\u59cb\u5316\u5931\u8d25");
            } else if (mInitSuccess.get() && listener != null) {
                listener.onSuccess();
            }
            return;
        }
        if (mInitListenerList == null) {
            mInitListenerList = new CopyOnWriteArrayList<>();
        }
        // A null listener can be queued here; the notify loops skip null entries.
        mInitListenerList.add(listener);
    }

    private void asyncInit(Context context, ICloudSdkParam param) {
        // Defaults to false: only a Boolean stored under the key turns it on, and a missing key or
        // any other type leaves it off.
        boolean supportMuti = false;
        HashMap<String, Object> params = param.getParams();
        if (params != null) {
            Object object = params.get("key_support_muti_proccess");
            if (object instanceof Boolean) {
                supportMuti = (boolean) object;
            }
        }

        LogUtil.d(TAG, "asyncInit supportMutiProcess:" + supportMuti);
        // The configuration has to be handed to init before start is called below.
        TTVfSdk.init(context, new TTVfConfig.Builder()
                .appId(param.getAppId())
                .useTextureView(true)//使用TextureView控件播放视频
                .appName(param.getAppName())
                .titleBarTheme(0)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(ShellDebugMode.DEBUG)
                .directDownloadNetworkType(4, 3, 5) //允许直接下载的网络状态集合
                .supportMultiProcess(supportMuti)//是否支持多进程
                .customController(new NoPhoneStateController())
                .build());

        TTVfSdk.start(new TTVfSdk.Callback() {
            @Override
            public void success() {
                // A success callback alone does not count as success; readiness is checked again
                // here.
                boolean isInitSuccess = TTVfSdk.isSdkReady();
                LogUtil.d(TAG, "asyncInit isInitSuccess:" + isInitSuccess);
                if (isInitSuccess) {
                    mTTManager = TTVfSdk.getVfManager();
                    // If the SDK is ready but returns a null manager, mInitSuccess stays false, so
                    // listeners take the failure path and getLoadManager returns null.
                    if (mTTManager != null) {
                        mTTNative = mTTManager.createVfNative(context);
                        mInitSuccess.set(true);
                    }
                    mAdManager = new CsjLoadManager(mTTManager, mTTNative);
                } else {
                    mInitSuccess.set(false);
                }
                // Locks the outer instance, like the synchronized setInitListener, so setting
                // mInitFinish and draining the list happen as one step: a concurrent registration
                // is either queued before the drain or answered directly afterwards.
                synchronized (CsjSdkManager.this) {
                    mInitFinish.set(true);
                    if (mInitSuccess.get()) {
                        notifySuccess();
                    } else {
                        notifyFailed(-10000, "\u7a7f\u5c71\u7532SDK\u521d\u59cb\u5316\u5931\u8d25");
                    }
                }
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                LogUtil.d(TAG, "asyncInit fail code:" + errorCode + " msg:" + errorMsg);
                synchronized (CsjSdkManager.this) {
                    mInitFinish.set(true);
                    mInitSuccess.set(false);
                    notifyFailed(errorCode, errorMsg);
                }
            }

            // Runs with the instance lock held. Each non-null listener gets onSuccess once, then
            // the list is cleared and dropped; a listener that throws ends the loop, so the rest
            // are not called and the list stays in place.
            private void notifySuccess() {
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

            // Mirrors notifySuccess but passes the code and message through to onFailed.
            private void notifyFailed(int errorCode, String errorMsg) {
                try {
                    if (mInitListenerList != null && mInitListenerList.size() > 0) {
                        for (ISdkInitListener listener : mInitListenerList) {
                            LogUtil.e(TAG, "callbackFailed " + listener);
                            if (listener != null) {
                                listener.onFailed(errorCode, errorMsg);
                            }
                        }
                        mInitListenerList.clear();
                        mInitListenerList = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        LogUtil.d(TAG, "getLoadManager:" + mAdManager);
        // Returns null until a start reaches success with a non-null manager, so callers must
        // expect null before the init callback and after a failure.
        if (mInitSuccess.get()) {
            return mAdManager;
        }
        return null;
    }

    /**
     * Builds a new mutable list of eleven activity classes from the SDK and its download library
     * on each call.
     */
    public static List<Class<? extends Activity>> getSdkLandingActivityClassList() {
        List<Class<? extends Activity>> classList = new ArrayList<>();
        classList.add(Stub_Standard_Activity.class);
        classList.add(Stub_Standard_Portrait_Activity.class);
        classList.add(Stub_Standard_Activity_T.class);
        classList.add(Stub_Standard_Landscape_Activity.class);
        classList.add(Stub_Activity.class);
        classList.add(Stub_SingleTask_Activity_T.class);
        classList.add(Stub_SingleTask_Activity.class);
        classList.add(AppPrivacyPolicyActivity.class);
        classList.add(AppDetailInfoActivity.class);
        classList.add(TTDelegateActivity.class);
        classList.add(JumpKllkActivity.class);
        return classList;
    }
}
