/*
 * Maps an integer ad-source scope to the load manager of the SDK that serves it, building that
 * manager only when SdkUtil reports the SDK as usable. When no usable SDK applies, it reports a
 * failure to the caller's init listener. The factory is a lazily created singleton. The context
 * comes from CloudSdk first and from the request param second. getLandingActivityClasses
 * separately gathers the landing activity classes of the four SDKs it checks.
 */
package plugin.bridge;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.ali.AliSdkManager;
import com.zalbevan.bd.BdSdkManager;
import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.csj.CsjSdkManager;
import com.zalbevan.gdt.GdtSdkManager;
import com.zalbevan.huawei.HWSdkManager;
import com.zalbevan.iqy.IQYSdkManager;
import com.zalbevan.jd.JdSdkManager;
import com.zalbevan.ks.KsSdkManager;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadManagerFactory;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.qumeng.QumengSdkManager;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.setting.ILocationSetting;
import com.zalbevan.sigmob.SigMobSdkManager;
import com.zalbevan.umeng.UmengSdkManager;
import com.qumeng.advlib.core.IQLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import push.load.JPushLoadManager;

public class CloudAdManagerFactory implements ICloudLoadManagerFactory {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile CloudAdManagerFactory instance;

    /**
     * The unlocked read avoids taking the lock once the instance is set. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static CloudAdManagerFactory getInstance() {
        if (instance == null) {
            synchronized (CloudAdManagerFactory.class) {
                if (instance == null) {
                    instance = new CloudAdManagerFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new list on each call, in the order CsjSdkManager, UmengSdkManager, AliSdkManager,
     * QumengSdkManager. SDKs whose check fails add nothing, so with none present the list is
     * empty.
     */
    public static List<Class<? extends Activity>> getLandingActivityClasses() {
        List<Class<? extends Activity>> classes = new ArrayList<>();

        if (SdkUtil.isCsjSdkValid()) {
            classes.addAll(CsjSdkManager.getSdkLandingActivityClassList());
        }
        if (SdkUtil.isUmengSdkValid()) {
            classes.addAll(UmengSdkManager.getSdkLandingActivityClassList());
        }
        if (SdkUtil.isAliSdkValid()) {
            classes.addAll(AliSdkManager.getSdkLandingActivityClassList());
        }
        if (SdkUtil.isQumengSdkValid()) {
            classes.addAll(QumengSdkManager.getSdkLandingActivityClassList());
        }

        return classes;
    }

    /**
     * Returns null either when no context is found or when the scope has no usable SDK. Only the
     * second case, which includes unknown scopes, calls the listener. A null param is passed to
     * getInstance as is.
     */
    @Override
    public ICloudLoadManager createAdManager(int scope, ICloudSdkParam param) {
        Context context = CloudSdk.getContext();
        // The CloudSdk context takes priority and the param context is only a fallback; a null
        // param leaves the context null.
        if (context == null && param != null) {
            context = param.getContext();
        }
        if (context == null) {
            return null;
        }

        ICloudLoadManager loadManager = null;
        // Set only when the scope maps to no usable SDK. This way the listener hears about a
        // missing SDK, and not about an SDK whose getLoadManager merely returned null.
        boolean isNotSdkBridge = false;
        // Several scopes share one SDK. For example, 10032, 10049, 10009 and 10019 all go to
        // CsjSdkManager, and 10016 and 10026 both go to KsSdkManager.
        switch (scope) {
            case 10016:
                if (SdkUtil.isKsSdkValid(context)) {
                    loadManager = KsSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10032:
            case 10049:
                if (SdkUtil.isCsjSdkValid()) {
                    loadManager = CsjSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10002:
            case 10012:
            case 10033:
            case 10034:
                if (SdkUtil.isGdtSdkValid(context)) {
                    loadManager = GdtSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10009:
                if (SdkUtil.isCsjSdkValid()) {
                    loadManager = CsjSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10026:
                if (SdkUtil.isKsSdkValid(context)) {
                    loadManager = KsSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10024:
                if (SdkUtil.isSigMobSdkValid(context)) {
                    loadManager = SigMobSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10019:
                if (SdkUtil.isCsjSdkValid()) {
                    loadManager = CsjSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10036:
            case 10039:
                if (SdkUtil.isJdSdkValid(context)) {
                    loadManager = JdSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10038:
            case 10043:
                if (SdkUtil.isUmengSdkValid(context)) {
                    loadManager = UmengSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10037:
                // Scope 10037 returns the JPushLoadManager singleton and does not use param.
                if (SdkUtil.isJGSdkValid(context)) {
                    loadManager = JPushLoadManager.getInstance();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10042:
            case 10041:
                if (SdkUtil.isHuaweiSdkValid(context)) {
                    loadManager = HWSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10044:
            case 10001:
                if (SdkUtil.isBdSdkValid(context)) {
                    loadManager = BdSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10046:
            case 10045:
                if (SdkUtil.isAliSdkValid()) {
                    loadManager = AliSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            // Before the Qumeng manager is built, a location adapter is stored in the param map
            // under key_location_info when a location setting exists. A missing param, map or
            // setting just skips that step.
            case 10048:
            case 10047:
                if (SdkUtil.isQumengSdkValid()) {
                    if (param != null) {
                        final HashMap<String, Object> sdkParams = param.getParams();
                        if (sdkParams != null) {
                            final ILocationSetting locationSetting =
                                    SettingBridge.getLocationSetting();
                            if (locationSetting != null) {
                                // The anonymous IQLocation reads the setting on every call, so it
                                // reports the current values and not a snapshot taken here.
                                sdkParams.put("key_location_info", new IQLocation() {
                                    @Override
                                    public int getType() {
                                        return locationSetting.getType();
                                    }

                                    @Override
                                    public double getLongitude() {
                                        return locationSetting.getLongitude();
                                    }

                                    @Override
                                    public double getLatitude() {
                                        return locationSetting.getLatitude();
                                    }

                                });
                            }
                        }
                    }
                    loadManager = QumengSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            case 10054:
            case 10055:
                if (SdkUtil.isIQYSdkValid()) {
                    loadManager = IQYSdkManager.getInstance(param).getLoadManager();
                } else {
                    isNotSdkBridge = true;
                }
                break;
            // Unknown scopes are treated as missing SDKs, so they also trigger the listener
            // callback.
            default:
                isNotSdkBridge = true;
                break;
        }
        // Report to the init listener when no SDK is available for this ad source
        if (loadManager == null && isNotSdkBridge && param != null) {
            // The listener is looked up in the param map under key_sdk_init_listener. A value of
            // any other type there is ignored.
            HashMap<String, Object> params = param.getParams();
            if (params != null) {
                Object initListener = params.get("key_sdk_init_listener");
                if (initListener instanceof ISdkInitListener) {
                    ((ISdkInitListener) initListener).onFailed(-10000, "广告源对应的sdk不存在");
                }
            }
        }
        // Callers must handle null, which means no manager could be provided for this scope.
        return loadManager;
    }

}
