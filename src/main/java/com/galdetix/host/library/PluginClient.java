/*
 * Wraps one plugin package name and routes host calls to that plugin: install and uninstall,
 * update checks, bridge access and Context-based operations such as services, activities, class
 * loader and resources. checkAndQueryPlugin fetches the plugin record from PluginInstaller lazily
 * and keeps it in mPluginInfo once found. Until then every Context-based method returns false or
 * null, or does nothing. The Project is read once from PluginManager in the constructor, so the
 * package should be registered before this client is created for install, clearODex and
 * hasAvailablePatch to work. Install work runs on TaskExecutor and reports through
 * PluginStatistics and the caller's InstallCallback.
 */
package com.galdetix.host.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galdetix.host.library.imp.IDecryptService;
import com.galdetix.host.library.upgrade.DefaultDecryptService;
import com.galdetix.host.library.upgrade.PatchUtils;
import com.galdetix.host.library.upgrade.UpdateChecker;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.NotProguard;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import app.util.FileUtils;
import app.util.HostLog;
import app.util.PluginPrefs;

import core.PatchRegistry;
import core.PluginCacheChecker;
import core.TaskExecutor;

import java.io.File;

/**
 * 插件安装+查询客户端，所有方法基于 packageName
 */
@NotProguard
public class PluginClient {

    private String mPackageName;
    /**
     * Set only in the constructor and never refreshed, so it stays null if the package was not
     * registered with PluginManager when this client was built.
     */
    private Project mProject;
    /**
     * Filled lazily by checkAndQueryPlugin and set back to null only by uninstall.
     */
    private PluginInfo mPluginInfo;


    public PluginClient(String packageName) {
        this.mPackageName = packageName;
        this.mProject = PluginManager.getProject(packageName);
    }

    /**
     * Asks PluginInstaller only while nothing is cached. A miss is retried on every call, but a
     * found record is reused without asking again.
     */
    private void checkAndQueryPlugin() {
        if (mPluginInfo == null) {
            mPluginInfo = PluginInstaller.getPluginInfo(mPackageName);
        }
    }

    /**
     * Builds a new DefaultDecryptService on each call; it is used wherever callers pass no decrypt
     * service.
     */
    private IDecryptService defaultDecryptService() {
        return new DefaultDecryptService();
    }

    /**
     * 绑定服务，如果插件不可用返回 false
     *
     * @param service 服务 intent
     * @param conn    连接
     * @param flags   参数  {@link Context#BIND_AUTO_CREATE}
     * @return true 成功，false 绑定失败
     * @see PluginClient#startService(Intent) 启动服务
     */
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        checkAndQueryPlugin();

        // Binding goes through the plugin's own Context. With no installed record, or a record
        // without a context, nothing is bound and the result is false.
        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.bindService(service, conn, flags);
        }
        return false;
    }

    /**
     * 执行插件 版本 检查
     * <p>
     * 建议 在 {@link PluginManager#registerPlugin(Project)} 插件注册后再调用
     *
     * @see UpdateChecker#checkUpdate()
     */
    public void checkUpdate() {
        checkUpdate(null, false);
    }

    /**
     * 执行插件 版本 检查，注意其中的限制 间隔，intervalMillis = 间隔毫秒数
     * <p>
     * 建议 在 {@link PluginManager#registerPlugin(Project)} 插件注册后再调用
     */
    public void checkUpdateInterval(long intervalMillis) {
        checkUpdateInterval(intervalMillis, null, false);
    }

    /**
     * 清理插件的 opt 和 oat 目录
     */
    public void clearODex() {
        // The path comes from the saved patch version. For example, saved code 3 gives the patch
        // file for versionName "3", and the opt and oat directories next to that file are removed.
        int version = PluginPrefs.getPatchVersionCode(mPackageName);
        String versionName = String.valueOf(version);
        // Reads mProject for the file name, so the package must have been registered before this
        // client was constructed.
        String filePath = PatchUtils.getPatchFile(mPackageName, versionName, mProject.getFileName()).getAbsolutePath();

        File parentFile = new File(filePath).getParentFile();
        File odex = new File(parentFile, "opt");
        if (odex.exists()) {
            FileUtils.deleteFile(odex);
        }

        File oat = new File(parentFile, "oat");
        if (oat.exists()) {
            FileUtils.deleteFile(oat);
        }
    }

    /**
     * 清理插件当前进程 的缓存
     */
    public void clearPackageCache() {
        // Drops only the in-process PatchRegistry entry; patch files and saved versions are kept.
        PatchRegistry.clear(mPackageName);
    }

    public ClassLoader getClassLoader() {
        // Null when the plugin is not installed or its record carries no context.
        Context context = getContext();
        if (context != null) {
            return context.getClassLoader();
        }
        return null;
    }

    public Context getContext() {
        checkAndQueryPlugin();

        if (mPluginInfo != null) {
            return mPluginInfo.context;
        }
        return null;
    }

    public PluginInfo getPluginInfo() {
        checkAndQueryPlugin();

        return mPluginInfo;
    }

    public Resources getResource() {
        Context context = getContext();
        if (context != null) {
            return context.getResources();
        }
        return null;
    }

    /**
     * 确定 当前插件是否有可用的补丁 包
     *
     * @return true ，有可用补丁
     */
    public boolean hasAvailablePatch() {
        // A patch bundled with the project counts first. Otherwise a saved patch version above 0
        // is required, so the 0 written by uninstall reads as no patch.
        if (mProject.hasInternalPatch()) {
            return true;
        }
        return PluginPrefs.getPatchVersionCode(mPackageName) > 0;
    }

    public void install(InstallCallback callback) {
        install(callback, defaultDecryptService());
    }

    public void installFaster(InstallCallback callback) {
        installFaster(callback, defaultDecryptService());
    }

    public boolean isFirstInstall() {
        //判断是否第一次安装
        return PluginInstaller.isPluginPendingRefresh(mPackageName);
    }

    /**
     * 确定 插件是否存在安装
     *
     * @return true 存在安装
     */
    public boolean isPluginInstalled() {
        // Becomes true once a record is found and stays true until uninstall, because the cached
        // record is not checked again.
        checkAndQueryPlugin();

        return mPluginInfo != null;
    }

    /**
     * 获取宿主与插件间通讯 简单桥
     */
    public <T> T obtainPluginBridge(String key, Class<T> clz) {
        checkAndQueryPlugin();

        // Null when the plugin is not installed or exposes no bridge provider; otherwise the
        // provider resolves the key and type.
        if (mPluginInfo != null && mPluginInfo.pluginBridgeProvider != null) {
            return mPluginInfo.pluginBridgeProvider.getBridge(key, clz);
        }
        else {
            return null;
        }
    }

    /**
     * 宿主放数据
     *
     * @param tag    tag
     * @param object 数据
     * @see IPluginSetupBridge#putHostBridge(String, Object) 宿主放数据，得 IPluginSetupBridge
     */
    public void putHostBridge(String tag, Object object) {
        // Data reaches the plugin only through its setup bridge. If the plugin is missing or has
        // no such bridge, the value is dropped without notice.
        IPluginSetupBridge setupBridge = obtainPluginBridge(IPluginSetupBridge.KEY, IPluginSetupBridge.class);
        if (setupBridge != null) {
            setupBridge.putHostBridge(tag, object);
        }
    }

    public void removeOnStatisticListener() {
        PluginStatistics.removeListener(mPackageName);
    }

    public void setOnStatisticListener(OnStatisticListener listener) {
        PluginStatistics.setListener(mPackageName, listener);
    }

    /**
     * 是否 需要适用 包缓存
     *
     * @param usePackageCache 是否适用
     */
    public void setUsePackageCache(boolean usePackageCache) {
        PluginCacheChecker.setUsePackageCache(mPackageName, usePackageCache);
    }

    public void startActivity(Intent intent) {
        checkAndQueryPlugin();

        // The launch is skipped without notice when no plugin context exists.
        if (mPluginInfo != null && mPluginInfo.context != null) {
            mPluginInfo.context.startActivity(intent);
        }
    }

    /**
     * 开启插件内的 服务
     *
     * @param service intent
     * @return 服务名
     * @see PluginClient#bindService(Intent, ServiceConnection, int) 绑定服务
     */
    public ComponentName startService(Intent service) {
        checkAndQueryPlugin();

        // A null result covers both a missing plugin and Context.startService itself returning
        // null.
        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.startService(service);
        }
        return null;
    }

    public boolean stopService(Intent name) {
        checkAndQueryPlugin();

        if (mPluginInfo != null && mPluginInfo.context != null) {
            return mPluginInfo.context.stopService(name);
        }
        return false;
    }

    public void unbindService(ServiceConnection conn) {
        checkAndQueryPlugin();

        if (mPluginInfo != null && mPluginInfo.context != null) {
            mPluginInfo.context.unbindService(conn);
        }
    }

    /**
     * 卸载，当前进程的操作，文件的删除
     */
    public void uninstall() {
        // Removes the installer record only if one exists, then clears the cache unconditionally
        // so the next lookup goes back to PluginInstaller.
        if (isPluginInstalled()) {
            PluginInstaller.removePluginInfo(mPackageName);
        }
        mPluginInfo = null;

        // Version 0 and name "0" mark that no downloaded patch exists. hasAvailablePatch then
        // reports a patch only if the project bundles one.
        PluginPrefs.savePatchVersionCode(mPackageName, 0);
        PluginPrefs.savePatchVersionName(mPackageName, "0");
        PatchRegistry.clear(mPackageName);

        // Directory deletion is queued on TaskExecutor, so the files may still exist when this
        // method returns.
        File patchDir = PatchUtils.getPatchDir(mPackageName);
        if (patchDir != null) {
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    HostLog.debug("删除插件目录：" + patchDir.getAbsolutePath());
                    FileUtils.deleteFile(patchDir);
                }
            });
        }
    }

    /**
     * 执行插件 版本 检查
     */
    public void checkUpdate(UpdateCallback callback, boolean debug) {
        // The last-check time is saved after checkUpdate returns, without looking at any result,
        // so the interval counts from the attempt.
        UpdateChecker updateChecker = new UpdateChecker(mPackageName, callback, debug);
        updateChecker.checkUpdate();
        PluginPrefs.saveLastCheckUpdateTime(mPackageName);
    }

    /**
     * 执行插件 版本 检查，注意其中的限制 间隔，intervalMillis = 间隔毫秒数
     *
     * @param intervalMillis 版本检查间隔时间
     */
    public void checkUpdateInterval(long intervalMillis, boolean debug) {
        checkUpdateInterval(intervalMillis, null, debug);
    }

    /**
     * 安装插件
     *
     * @param installCallback 安装回调
     * @param service         安装过程中的解密类
     */
    public void install(InstallCallback installCallback, IDecryptService service) {
        install(installCallback, service, false);
    }

    /**
     * 快速安装插件
     *
     * @param installCallback 安装回调
     * @param service         安装过程中的解密类
     */
    public void installFaster(InstallCallback installCallback, IDecryptService service) {
        install(installCallback, service, true);
    }

    /**
     * 执行插件 版本 检查，注意其中的限制 间隔，intervalMillis = 间隔毫秒数
     * <p>
     * 建议 在 {@link PluginManager#registerPlugin(Project)} 插件注册后再调用
     *
     * @param intervalMillis 版本检查间隔时间
     * @param callback       版本检查回调
     */
    public void checkUpdateInterval(long intervalMillis, UpdateCallback callback, boolean debug) {
        // Elapsed time since the saved last check. With intervalMillis 60000, a check 10000 ms ago
        // is skipped and one 70000 ms ago runs. Because the comparison is strict, elapsed time
        // exactly equal to the interval skips the check.
        long timeDelta = System.currentTimeMillis() - PluginPrefs.getLastCheckUpdateTime(mPackageName);

        if (timeDelta > intervalMillis) {
            checkUpdate(callback, debug);
        }
    }

    /**
     * Shared body of install and installFaster; quick selects PluginInstaller.quickInstall instead
     * of install. All work runs inside a Runnable on TaskExecutor, so the caller learns the
     * outcome only through the callback.
     */
    public void install(final InstallCallback callback, final IDecryptService decryptService, final boolean quick) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // For an unregistered package it returns with no callback and no statistics.
                if (mProject == null) {
                    return;
                }
                if (quick) {
                    HostLog.debug("正在快速安装插件，project = " + mProject.getFileName());
                } else {
                    HostLog.debug("正在安装插件，project = " + mProject.getFileName());
                }
                PluginStatistics.reportInstall(mPackageName, "start");
                PluginStatistics.reportEvent(mPackageName, "event_install_start");
                try {
                    // Finds the newest patch using the given decrypt service, or a default one
                    // when null. An empty result means no usable plugin file was found.
                    String sourceApk = PatchUtils.findLatestPatch(mPackageName, true,
                            decryptService == null ? defaultDecryptService() : decryptService);

                    if (quick) {
                        HostLog.debug("正在快速安装插件【" + mProject.getFileName() + "】，插件路径 = " + sourceApk);
                    } else {
                        HostLog.debug("正在安装插件【" + mProject.getFileName() + "】，插件路径 = " + sourceApk);
                    }

                    if (!TextUtils.isEmpty(sourceApk)) {
                        if (quick) {
                            PluginInstaller.quickInstall(PluginManager.getApp(), mPackageName, sourceApk, callback);
                        } else {
                            PluginInstaller.install(PluginManager.getApp(), mPackageName, sourceApk, callback);
                        }
                    } else {
                        //安装失败后执行回调
                        if (callback != null) {
                            // -4 is reported for the no-patch path, as distinct from -2 for thrown
                            // errors below.
                            callback.onFailed(-4);
                        }
                        if (quick) {
                            HostLog.error("正在快速安装插件【" + mProject.getFileName()+ "】，安装失败，找不到可用插件");
                        } else {
                            HostLog.error("正在安装插件【" + mProject.getFileName()+ "】，安装失败，找不到可用插件");
                        }
                        PluginStatistics.reportInstall(mPackageName, "install_failed_02");
                        PluginStatistics.reportEvent(mPackageName, "event_install_failed_02");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any Throwable, including one from PluginInstaller, clears this package's
                    // PatchRegistry entry before -2 is reported.
                    PatchRegistry.clear(mPackageName);
                    if (callback != null) {
                        callback.onFailed(-2);
                    }
                    PluginStatistics.reportInstall(mPackageName, "install_failed_01");
                    PluginStatistics.reportEvent(mPackageName, "event_install_failed_01");
                    HostLog.error("正在安装插件【" + mProject.getFileName()+ "】，安装失败，" + e.getMessage());
                }
            }
        };
        TaskExecutor.getExecutor().execute(runnable);
    }
}
