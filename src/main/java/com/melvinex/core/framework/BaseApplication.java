/*
 * Abstract application base that publishes itself in a static field as early as attachBaseContext,
 * so the static accessors and visibility-listener helpers work before onCreate. The final onCreate
 * chooses which abstract init hook runs from the subclass's ModuleBridge and the current process.
 * Subclasses supply the init hooks, login expiry handling, environment and debug flags, and the
 * channel name.
 */
package com.melvinex.core.framework;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.melvinex.core.utils.ProcessUtils;
import com.melvinex.core.utils.Trace;

public abstract class BaseApplication extends MultiDexApplication {

    public static BaseApplication instance;

    /**
     * 移除可见性监听
     *
     * @param listener 监听者
     */
    public static void unregisterVisibleListener(VisibleObserver.Listener listener) {
        VisibleObserver.obtain(instance).removeListener(listener);
    }

    /**
     * 注册可见性监听
     *
     * @param listener 监听者
     */
    public static void registerVisibleListener(VisibleObserver.Listener listener) {
        VisibleObserver.register(instance);
        VisibleObserver.getInstance().addListener(listener);
    }

    @NonNull
    public static Application getApplicationInstance() {
        return getInstance();
    }

    @NonNull
    public static BaseApplication getInstance() {
        // Returns null until attachBaseContext has run, despite the NonNull annotation.
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before the logger starts so that code running during initialization can already
        // reach the instance.
        instance = this;
        // 日志系统初始化
        Trace.initLogger();
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        ModuleBridge moduleBridge = getModuleBridge();
        // A null ModuleBridge counts as no agreement.
        boolean isAgreePolicy = moduleBridge != null && moduleBridge.isAgreePolicy();
        // With agreement, the init hook depends on the process; without it, the else branch calls
        // initOnMainProcess in whatever process is starting.
        if (isAgreePolicy) {
            if (ProcessUtils.isMainProcess(this.getPackageName())) {
                initOnMainProcess();
                Trace.log("onCreateOnMainProcess..");
            } else {
                initOnMultiProcess();
                Trace.log("onCreateOnMultiProcess..");
            }
        } else {
            // 未同意隐私政策时只走主进程初始化
            initOnMainProcess();
        }
    }

    /**
     * 登录状态失效时调用
     */
    public abstract void onLoginExpired();

    /**
     * 初始化主进程
     */
    public abstract void initOnMainProcess();

    /**
     * 初始化多进程
     */
    public abstract void initOnMultiProcess();

    /**
     * 模块提供者
     *
     * @return 提供给外部使用的接口
     */
    public abstract ModuleBridge getModuleBridge();

    /**
     * 获取网络环境切换标记
     *
     * @return true：测试环境
     */
    public abstract boolean isTestEnvironment();

    /**
     * 当前是否处于debug模式
     *
     * @return true：调试模式
     */
    public abstract boolean isDebuggable();

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public abstract String getChannelName();
}
