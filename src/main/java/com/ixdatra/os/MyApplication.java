/*
 * Sets app-wide identity values as soon as a base context is attached, then runs an ordered
 * startup sequence for the main process and a WebView data-directory setup for other processes.
 * attachBaseContext fills AppContext with the channel, version and app id before AppRuntime.init,
 * so the runtime can read them. The main-process sequence stops early if the native library fails
 * to load, which skips routing and logging setup along with everything else after that check.
 */
package com.ixdatra.os;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import app.bootstrap.AppConfig;
import app.bootstrap.AppInitializer;
import app.bootstrap.AppRuntime;
import app.bootstrap.ModuleBridgeImpl;
import app.bootstrap.RuntimeTweaks;
import device.CloudSetup;
import app.common.AppContext;
import common.LogUtils;
import app.env.EnvHelper;
import app.hook.HookMasterLoader;
import app.services.UserCenterManager;

import com.melvinex.core.framework.AppStateMonitor;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.ModuleBridge;
import com.melvinex.core.framework.VisibleObserver;
import com.melvinex.core.utils.AppContextUtil;
import com.melvinex.core.utils.ProcessUtils;
import com.melvinex.core.utils.StringUtils;
import com.melvinex.core.utils.ToastUtil;
import com.ixdatra.os.crash.CrashInterceptor;

import router.AppRouter;

import java.lang.reflect.Method;

public class MyApplication extends BaseApplication {

    @Override
    public void onLoginExpired() {
        ToastUtil.showShort("您的登录状态已失效，请重新登录");
        UserCenterManager.loginOut();
        UserCenterManager.login();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // initSdkConfig runs right after super.attachBaseContext and before AppRuntime.init, so
        // the static context and identity values exist before the runtime starts.
        initSdkConfig();
        AppRuntime.init(this);
    }

    @Override
    public ModuleBridge getModuleBridge() {
        return ModuleBridgeImpl.getInstance();
    }

    @Override
    public String getChannelName() {
        return "";
    }

    @Override
    public boolean isDebuggable() {
        return false;
    }

    @Override
    public boolean isTestEnvironment() {
        return AppConfig.ENABLE_LOG;
    }

    @Override
    public void initOnMainProcess() {
        HookMasterLoader.init();
        // If loading the native library fails, the method returns here and none of the later
        // initialisation runs.
        if (!HookMasterLoader.loadSoLibrary()) {
            return;
        }
        // Installed before the remaining setup, so exceptions on the main looper from work posted
        // by later steps pass through CrashInterceptor.
        CrashInterceptor.guardMainLooper();
        AppInitializer.disableHiddenApiWarning();
        hookClipboardManager();
        initReserved();
        EnvHelper.initEnv(this, "");
        AppInitializer.initEPermission(this);
        AppStateMonitor.getInstance();
        VisibleObserver.register(this);
        CloudSetup.prepare(this);
        RuntimeTweaks.startAsyncLauncher();
        AppInitializer.stopAnalytics();
        AppInitializer.initSdks(this);
        RuntimeTweaks.idle();
        AppRouter.init(this);
        // Log overrides are applied last and use AppConfig.ENABLE_LOG, the same flag
        // isTestEnvironment returns.
        LogUtils.setOverrides(false, AppConfig.ENABLE_LOG);
    }

    @Override
    public void initOnMultiProcess() {
        // From API level 28, WebView needs a distinct data directory in each process. The suffix
        // is the current process name, or "other" when that name is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(StringUtils.defaultIfEmpty(ProcessUtils.getCurrentProcessName(), "other"));
        }
    }

    public final void initReserved() {
    }

    public final void initSdkConfig() {
        AppContextUtil.setApplication(this);
        AppContext.setAppContext(this);
        AppContext.setChannelId("com.free.ixdatra");
        AppContext.setAppVersionName("2.0.0");
        AppContext.setVersionCode(20000);
        AppContext.setFallbackUserAgent("gf_default");
        AppContext.setAppId("豆花短剧");
    }

    /**
     * Reflectively calls the static getInstance(Context) of a platform-specific class. Any
     * exception, including the class being absent on the device, is swallowed so that startup
     * continues.
     */
    public final void hookClipboardManager() {
        try {
            Class<?> clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method method = clazz.getDeclaredMethod("getInstance", Context.class);
            method.invoke(null, this);
        } catch (Exception ignored) {
        }
    }
}
