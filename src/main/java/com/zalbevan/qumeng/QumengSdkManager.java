/*
 * Holds one process-wide manager that initializes the Qumeng SDK from the host's ICloudSdkParam
 * and then exposes a QumengLoadManager. init reads the IMEI, OAID, a phone-state flag and a
 * location object from the params map. It passes them to the SDK through a custom control that
 * also refuses Android id and app-list access. The success flag is set only if the SDK init call
 * returns without throwing; until then getLoadManager returns null. Static helpers list the SDK's
 * landing activities and run work on the main thread.
 */
package com.zalbevan.qumeng;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.ShellDebugMode;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.IQLocation;
import com.qumeng.advlib.core.QMConfig;
import com.qumeng.advlib.core.QMCustomControl;
import com.qumeng.advlib.ui.front.ADBrowser;
import com.qumeng.advlib.ui.front.InciteADActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class QumengSdkManager implements ISdkManager {

    /**
     * volatile makes the double-checked locking in getInstance work, so other threads see the
     * instance only once it is fully constructed.
     */
    private static volatile QumengSdkManager sInstance;
    private QumengLoadManager mLoadManager;
    private AtomicBoolean mInitSuccess = new AtomicBoolean(false);

    /**
     * The argument is used only on the first call. Later calls ignore it and return the existing
     * instance, even if its init failed.
     */
    public static QumengSdkManager getInstance(ICloudSdkParam cloudSdkParam) {
        if (sInstance == null) {
            synchronized (QumengSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new QumengSdkManager(cloudSdkParam);
                }
            }
        }
        return sInstance;
    }

    /**
     * SDK init runs inside the constructor, so it happens once, under the class lock held by
     * getInstance.
     */
    private QumengSdkManager(ICloudSdkParam cloudSdkParam) {
        init(cloudSdkParam);
    }

    /**
     * 内置浏览器
     */
    public static List<Class<? extends Activity>> getSdkLandingActivityClassList() {
        // Returns a new list on each call, holding the SDK's InciteADActivity and ADBrowser
        // classes.
        List<Class<? extends Activity>> list = new ArrayList<>();
        list.add(InciteADActivity.class);
        list.add(ADBrowser.class);
        return list;
    }

    @Override
    public void init(ICloudSdkParam sdkParam) {
        // Returning early leaves mInitSuccess false, so getLoadManager keeps returning null.
        if (sdkParam == null || sdkParam.getContext() == null) {
            return;
        }

        Context context = sdkParam.getContext();

        try {
            final String appId = sdkParam.getAppId();
            HashMap<String, Object> params = sdkParam.getParams();
            String qmImei = "";
            String qmOaid = "";
            boolean canUsePhoneState = false;


            if (params != null) {
                // A missing key gives null rather than the empty default. A non-String value
                // throws ClassCastException, which the outer catch absorbs, so init then fails.
                qmImei = (String) params.get("key_imei");

                qmOaid = (String) params.get("key_oaid");

                // Only a real Boolean under key_can_use_location turns on isCanUsePhoneState; any
                // other value leaves it false.
                Object object = params.get("key_can_use_location");
                if (object instanceof Boolean) {
                    canUsePhoneState = (boolean) object;
                }
            }

            LogUtil.d("QumengSdkManager", "appId:" + appId + " imei:" + qmImei + " oaid:" + qmOaid + " canUserPhoneState:" + canUsePhoneState);

            // Copied into final locals so the anonymous QMCustomControl below can capture them.
            final String devImei = qmImei;
            final String deviceOaid = qmOaid;
            final boolean canUserPhoneState = canUsePhoneState;
            AiClkAdManager.getInstance().init(new QMConfig.Builder()
                .versionName("")
                .debug(ShellDebugMode.DEBUG) //是否输出测试日志
                .customControl(new QMCustomControl() {
                    @Override
                    public String getAndroidId() {
                        return super.getAndroidId();
                    }

                    @Override
                    public List<PackageInfo> getAppList() {
                        return super.getAppList();
                    }

                    @Override
                    public String getDevImei() {
                        return devImei;
                    }

                    @Override
                    public String getDevImsi() {
                        return super.getDevImsi();
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        // Android id and app list are always reported as not usable, whatever the
                        // host passes in.
                        return false;
                    }

                    @Override
                    public boolean isCanUseAppList() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return canUserPhoneState;
                    }

                    @Override
                    public String getOaid() {
                        return deviceOaid;
                    }

                    @Override
                    public IQLocation getQLocation() {
                        // The location is looked up from the params map each time the SDK asks,
                        // not once at init. A value that is not an IQLocation gives null.
                        if (null == params) {
                            return null;
                        }

                        Object valObj = params.get("key_location_info");

                        IQLocation qLocation = null;
                        if (valObj instanceof IQLocation) {
                            qLocation = ((IQLocation) valObj);
                        }

                        if (qLocation != null) {
                            LogUtil.d("QumengSdkManager", "getQLocation: " + qLocation.getLatitude() + ", " + qLocation.getLongitude() + ", " + qLocation.getType());
                        } else {
                            LogUtil.w("QumengSdkManager", "getQLocation: locSetting is null");
                        }

                        return qLocation;
                    }
                })
                .build(context));

            // Set only after the SDK init call returns; the load manager is created on the next
            // line.
            mInitSuccess.set(true);

            mLoadManager = new QumengLoadManager();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public ICloudLoadManager getLoadManager() {
        // Null when init was skipped or threw, so callers must handle a missing load manager.
        return mInitSuccess.get() ? mLoadManager : null;
    }


    public static void callOnMainThread(final Runnable runnable){
        if(runnable == null){
            return;
        }

        // On the main thread the runnable runs at once. On any other thread it is posted to the
        // main looper and runs after this method returns. A null runnable is ignored.
        if(Looper.getMainLooper() == Looper.myLooper()){
            runnable.run();
        }else{
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(()->{
                runnable.run();
            });
        }
    }
}
