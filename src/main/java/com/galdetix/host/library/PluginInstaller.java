/*
 * Installs plugin APK files into the running host. It builds a DexClassLoader over the file, gets
 * a PackageInfo and Resources, checks that AndroidX support matches, wraps these in a
 * PluginContext, and checks the plugin through its bridge provider before storing its PluginInfo
 * in the shared pluginInfos map keyed by plugin name. quickInstall reads package data through
 * PluginInfoParser and falls back to install when that yields nothing. install parses the archive
 * with PackageManager and ManifestParser, reusing PatchRegistry data when PluginCacheChecker
 * allows. After the plugin is stored, both paths set up the plugin bridge, register the plugin's
 * manifest receivers at runtime and run its Application.onCreate().
 */
package com.galdetix.host.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.host.IHostComponentBridge;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import core.PatchRegistry;
import core.PluginCacheChecker;
import runtime.PluginContext;
import runtime.PluginHostBridge;

import dalvik.system.DexClassLoader;

import app.util.AppInfo;
import app.util.FileUtils;
import app.util.HostLog;
import app.util.PluginPrefs;

import evnevia.ManifestParser;
import evnevia.PluginInfoParser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 插件安装类
 */
public class PluginInstaller {

    /** 缓存插件信息 */
    public static ConcurrentHashMap<String, PluginInfo> pluginInfos = new ConcurrentHashMap<String, PluginInfo>();

    /** 标记等待重新提取DEX字节码文件的插件名称 */
    public static CopyOnWriteArraySet<String> pluginsNeedingRefresh = new CopyOnWriteArraySet<String>();

    /**
     * 插件数据初始化
     */
    public static boolean initBridgeProvider(ClassLoader classLoader, PluginInfo pluginInfo) {
        // Loads the plugin's bridge provider by a fixed class name and its static getInstance(),
        // and accepts it only if the check bridge answers "success"; only then is
        // pluginInfo.pluginBridgeProvider set. Any exception, such as a missing class or method,
        // is printed and yields false, which both install paths report as failure code -3.
        if(classLoader == null || pluginInfo == null){
            return false;
        }
        try {
            /** 获取：IBridgeProvider对象 */
            Class<?> iBridgeProviderImplClass = classLoader.loadClass("com.galdetix.plugin.library.PluginBridgeProvider");
            Method getInstanceMethod = iBridgeProviderImplClass.getDeclaredMethod("getInstance");
            Object instance = getInstanceMethod.invoke(null);
            // This instanceof test passes only when IBridgeProvider resolves to the host's own
            // class. The loader from createPluginClassLoader has the host loader as parent, and
            // parent-first delegation makes the plugin see that same interface.
            if(instance instanceof IBridgeProvider){
                IBridgeProvider bridgeProvider = (IBridgeProvider) instance;
                /** 检测：PluginCheckBridge的实现，如果异常，证明插件加载失败 */
                IPluginCheckBridge pluginCheckBridge = bridgeProvider.getBridge(IPluginCheckBridge.KEY, IPluginCheckBridge.class);
                // If the check bridge is missing or returns any other value, pluginBridgeProvider
                // stays untouched and the method falls through to false.
                if(pluginCheckBridge != null && "success".equals(pluginCheckBridge.checkValue())){
                    pluginInfo.pluginBridgeProvider = bridgeProvider;
                    return true;
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    /**
     * 检测宿主与插件对AndroidX的支持是否一致
     */
    public static boolean checkAndroidXSupport(final PackageInfo packageInfo, boolean isQuickInstall){
        // Accepts the plugin only when its manifest meta-data flag support_androidx equals the
        // host value, which is fixed to true here. Missing meta-data or a missing flag counts as
        // false, so such plugins are rejected with code -5.
        if(packageInfo == null || packageInfo.applicationInfo == null){
            return false;
        }
        // 宿主支持AndroidX
        final boolean hostSupport = true;
        boolean pluginSupport = false;
        if(packageInfo.applicationInfo.metaData != null){
            // Bundle.getBoolean returns false when the key is absent or holds a non-boolean value.
            pluginSupport = packageInfo.applicationInfo.metaData.getBoolean("support_androidx");
        }
        // The flag changes only the log wording, not the result.
        if(isQuickInstall){
            HostLog.debug("正在快速安装插件【" + packageInfo.packageName + "】，判断宿主与插件对AndroidX的支持是否一致：宿主【" + hostSupport + "】，插件【" + pluginSupport + "】");
        }else{
            HostLog.debug("正在安装插件【" + packageInfo.packageName + "】，判断宿主与插件对AndroidX的支持是否一致：宿主【" + hostSupport + "】，插件【" + pluginSupport + "】");
        }
        if(hostSupport == pluginSupport){
            return true;
        }
        return false;
    }

    /**
     * 创建Application并运行
     */
    public static Application createPluginApplication(final PluginInfo pluginInfo, ClassLoader classLoader){
        // Creates the Application subclass named in the plugin manifest through the plugin loader.
        // It uses a plain Application when the name is empty, the class cannot be loaded or the
        // object is not an Application. It then attaches pluginInfo.context as the base context,
        // so that context must be set before the call. onCreate() is left to the caller.
        if(pluginInfo == null || classLoader == null){
            return null;
        }
        Application pluginApplication = null;
        try {
            if(pluginInfo.packageInfo != null
                    && pluginInfo.packageInfo.applicationInfo != null){
                String className = pluginInfo.packageInfo.applicationInfo.name;
                if(!TextUtils.isEmpty(className)){
                    Class<?> clazz = classLoader.loadClass(className);
                    // newInstance needs an accessible no-argument constructor; otherwise the
                    // exception is caught and the fallback below is used.
                    Object obj = clazz.newInstance();
                    if(obj instanceof Application){
                        pluginApplication = (Application) obj;
                    }
                }
            }
        }catch(Throwable ignore) {
            ignore.printStackTrace();
        }
        if (pluginApplication == null) {
            pluginApplication = new Application();
        }
        // Application attachBaseContext:
        try {
            // attachBaseContext is protected on ContextWrapper, so it is reached through
            // reflection. If this fails, the returned Application has no base context.
            Method method = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            method.setAccessible(true);
            method.invoke(pluginApplication, pluginInfo.context);
        }catch(Throwable ignore) {
            ignore.printStackTrace();
        }
        return pluginApplication;
    }

    /**
     * 读取插件包内的Resources
     */
    public static Resources getPluginResources(Context hostContext, PackageInfo packageInfo){
        try {
            // Lets PackageManager build Resources for an archive that is not installed. This
            // depends on applicationInfo.sourceDir pointing at the APK, which
            // parsePackageArchiveInfo sets. Returns null when there is no package data or the
            // lookup throws NameNotFoundException.
            PackageManager packageManager = hostContext.getPackageManager();
            if(packageManager == null || packageInfo == null || packageInfo.applicationInfo == null){
                return null;
            }
            return packageManager.getResourcesForApplication(packageInfo.applicationInfo);
        } catch (PackageManager.NameNotFoundException ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    /**
     * 插件包内的Resources替换部分宿主属性生成新的Resources
     */
    public static Resources createResourcesFromPath(final Context hostContext, String apkFilePath){
        try {
            // Builds Resources for the APK path from a fresh AssetManager through hidden methods.
            // quickInstall uses it because it has no PackageManager-parsed ApplicationInfo. Any
            // failure in this outer block returns null, which quickInstall reports as code -2.
            AssetManager assetManager =  AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assetManager, apkFilePath);
            try {
                // Adding the path again as a shared library is optional. If the method is missing
                // or throws, the error is printed and the asset path added above is still used.
                Method addAssetPathAsSharedLibrary = AssetManager.class.getDeclaredMethod("addAssetPathAsSharedLibrary", String.class);
                addAssetPathAsSharedLibrary.setAccessible(true);
                addAssetPathAsSharedLibrary.invoke(assetManager, apkFilePath);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
            Resources hostResources = hostContext.getResources();
            // Display metrics and configuration are taken from the host, so plugin resources
            // resolve against the host's current screen and configuration.
            return new Resources(assetManager,
                    hostResources.getDisplayMetrics(),
                    hostResources.getConfiguration());
        }catch(Throwable ignore){
            ignore.printStackTrace();
        }
        return null;
    }

    /**
     * 如果宿主版本发生变化，在安卓10+环境下需要删除Oat文件
     */
    public static void cleanOatFilesIfChanged(final String pluginName, final String keyString, final File oatDir){
        // Compares the version stored under this key with the host version code. On any difference
        // it clears the plugin's PatchRegistry data; on API 29 and above it also deletes the oat
        // directory and marks the plugin in pluginsNeedingRefresh. Example: stored 30 and host 31
        // on API 30 with an existing oat folder deletes the folder and marks the plugin, while the
        // same values on API 28 only clear the registry.
        int oldValue = PluginPrefs.getAotVersion(keyString);
        if(oldValue == AppInfo.getVersionCode()){
            // 宿主版本号未变化，不需要清理缓存
            return;
        }

        // 同步清理内存中缓存的插件信息
        PatchRegistry.clear(pluginName);

        // 宿主版本号发生变化，需要清理OATDEX文件
        if(Build.VERSION.SDK_INT < 29){
            // 安卓10以下，不用清理OAT文件
            return;
        }

        // 无OAT文件，不需要清理
        if(oatDir == null || !oatDir.exists() || !oatDir.isDirectory()){
            // A missing path, or a plain file named oat instead of a directory, means nothing is
            // deleted or marked.
            return;
        }

        // 清理OAT文件
        FileUtils.deleteFile(oatDir);

        // 标记
        pluginsNeedingRefresh.add(pluginName);

        // 日志记录
        HostLog.debug("正在安装插件【" + pluginName + "】，因宿主版本变化，删除OAT文件：" + oatDir.getAbsolutePath());
    }

    //region /** 创建插件的ClassLoader */
    public static ClassLoader createPluginClassLoader(Context context, String pluginName, String filePath){
        // Creates a DexClassLoader for the APK. An opt folder beside the file serves as the
        // optimized-dex directory, and the host's class loader is the parent, so a class present
        // in both resolves to the host's copy. Version data is keyed by the decimal hash code of
        // the file path, so different paths keep separate entries unless their hash codes collide.
        if(context == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        String keyString = String.valueOf(filePath.hashCode());
        // A stored value of 0 is taken to mean there is no record for this path, so the plugin is
        // marked for refresh. This happens before the version comparison below.
        if(PluginPrefs.getAotVersion(keyString) == 0){
            // 如果表中没有存储，宿主版本号为0，标记该插件
            pluginsNeedingRefresh.add(pluginName);
        }
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        File optDir = new File(parentFile, "opt");
        if(!optDir.exists() || !optDir.isDirectory()){
            optDir.mkdirs();
        }
        File oatDir = new File(parentFile, "oat");
        // Must come before saveAotVersion, because the comparison inside has to read the value
        // from the earlier call, not the one written next.
        cleanOatFilesIfChanged(pluginName, keyString, oatDir);
        PluginPrefs.saveAotVersion(keyString);
        // No native library search path is given, so only the parent loader's native lookup
        // applies.
        return new DexClassLoader(filePath, optDir.getAbsolutePath(), null, context.getClassLoader());
    }
    //endregion

    /**
     * 通过插件包名获取 PluginInfo
     */
    public static PluginInfo getPluginInfo(String pluginName){
        // Returns null for a plugin that never passed the bridge check in install or quickInstall,
        // or that has been removed since.
        return pluginInfos.get(pluginName);
    }

    //region /** 移除插件 */
    public static void removePluginInfo(String pluginName){
        // Removes only the map entry; receivers, the Application and the class loader set up
        // during installation are not touched here.
        pluginInfos.remove(pluginName);
    }
    //endregion

    /**
     * 解析插件包的PackageInfo
     */
    public static PackageInfo parsePackageArchiveInfo(Context context, String archiveFilePath) {
        // Reads the APK manifest through PackageManager, including activities, receivers,
        // services, providers and meta-data; checkAndroidXSupport reads that meta-data. Returns
        // null for an empty path, a missing PackageManager or an archive it cannot parse.
        if(context == null || TextUtils.isEmpty(archiveFilePath)){
            return null;
        }
        int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
                | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA;
        // 得到PackageManager对象
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager == null ? null : packageManager.getPackageArchiveInfo(archiveFilePath, flags);
        if(packageInfo == null || packageInfo.applicationInfo == null){
            return null;
        }
        // Archive parsing leaves these paths unset. Pointing them at the APK lets
        // getPluginResources open the file for resources.
        packageInfo.applicationInfo.sourceDir = archiveFilePath;
        packageInfo.applicationInfo.publicSourceDir = archiveFilePath;
        return packageInfo;
    }

    //region /** 快速安装模式：插件快速安装 */
    public static boolean quickInstall(final Application app, String pluginName, String pluginFilePath, InstallCallback installCallback) {
        // Fast path: package data and receivers come from PluginInfoParser through the new class
        // loader instead of parsing the archive. Codes passed to onFailed are -1 for bad
        // arguments, -2 when Resources cannot be built, -5 for an AndroidX mismatch and -3 for a
        // failed bridge check or setup. A missing PackageInfo switches to install instead of
        // failing.
        if(app == null || TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(pluginFilePath)){
            if(installCallback != null){
                installCallback.onFailed(-1);
            }
            HostLog.debug("正在安装插件，安装失败，未初始化");
            PluginStatistics.reportInstall(pluginName, "install_failed_03");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_03");
            return false;
        }

        // [ClassLoader]：加载DEX文件
        long loaderStartTime = System.currentTimeMillis();
        // Besides creating the loader, this updates the stored version data and may delete the oat
        // directory and mark the plugin for refresh.
        ClassLoader classLoader = createPluginClassLoader(app, pluginName, pluginFilePath);
        HostLog.debug("正在快速安装插件【" + pluginName + "】，创建ClassLoader完成，耗时：" + (System.currentTimeMillis() - loaderStartTime));

        // [PackageInfo]：包名、版本、签名、四大组件列表
        long parsePackageStartTime = System.currentTimeMillis();
        PluginInfo pluginInfo = new PluginInfo();
        // Only a null packageInfo afterwards is checked; receivers are read later from pluginInfo
        // without a separate check.
        PluginInfoParser.fillPluginInfo(classLoader, pluginInfo);
        if(pluginInfo.packageInfo == null){
            // 快速安装模式下，解析包失败，采用普通安装模式
            PluginStatistics.reportInstall(pluginName, "install_failed_07");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_07");
            HostLog.debug("正在快速安装插件，解析包失败，使用普通安装模式");
            // install starts over with the same arguments and callback and builds its own class
            // loader. Its return value is passed through unchanged.
            return install(app, pluginName, pluginFilePath, installCallback);
        }

        // [Context]：Resources
        Resources pluginResources = createResourcesFromPath(app, pluginFilePath);
        if(pluginResources == null){
            if(installCallback != null){
                installCallback.onFailed(-2);
            }
            HostLog.debug("正在快速安装插件【" + pluginName + "】，安装失败，解析PackageInfo或创建Resource失败");
            PluginStatistics.reportInstall(pluginName, "install_failed_04");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_04");
            return false;
        }

        // 宿主插件对 AndroidX 的支持是否一致
        if(!checkAndroidXSupport(pluginInfo.packageInfo, true)){
            if(installCallback != null){
                installCallback.onFailed(-5);
            }
            HostLog.debug("正在快速安装插件【" + pluginName + "】，安装失败，宿主插件对AndroidX支持不一致");
            PluginStatistics.reportInstall(pluginName, "install_failed_06");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_06");
            return false;
        }

        // [List<ComponentBean>]：Receivers日志
        List<ComponentBean> receiverList = pluginInfo.receivers;
        // This loop only logs. registerReceivers registers the same list later.
        if(receiverList != null){
            for (ComponentBean receiverInfo : receiverList) {
                if (receiverInfo == null) {
                    continue;
                }
                HostLog.debug("正在快速安装插件，Receiver = " + receiverInfo.name + ", intent-filter = " + ManifestParser.formatIntentFilters(receiverInfo.intentFilters));
            }
        }

        long parseCompleteTime = System.currentTimeMillis();
        HostLog.debug("正在快速安装插件【" + pluginName + "】，解析插件包完成，总耗时："
                + (parseCompleteTime - parsePackageStartTime));

        //region /** [PluginContext]：包信息、组件列表、类加载器、Resources、插件包名 */
        PluginHostBridge hostBridge = new PluginHostBridge(pluginName);
        // Must be assigned before createPluginApplication, which attaches this context to the
        // plugin Application, and before setupPlugin, which receives it.
        pluginInfo.context = new PluginContext(app, classLoader, pluginResources, hostBridge);
        //endregion

        // 插件数据初始化
        final boolean runSuccess = initBridgeProvider(classLoader, pluginInfo);
        if(runSuccess) {
            // 如果插件数据初始化成功
            HostLog.debug("正在快速安装插件【" + pluginName + "】，检查插件运行成功");
            // From here on getPluginInfo returns the plugin, before setup runs. A later failure in
            // the setup block returns false but leaves this entry in place.
            pluginInfos.put(pluginName, pluginInfo);
        }else{
            HostLog.debug("正在快速安装插件【" + pluginName + "】，安装失败，检测插件运行失败");
            PluginStatistics.reportInstall(pluginName, "install_failed_05");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_05");
            if(installCallback != null){
                installCallback.onFailed(-3);
            }
            return false;
        }

        // 安装回调
        HostLog.debug("插件快速安装成功【" + pluginName + "】");
        PluginStatistics.reportInstall(pluginName, "fast_success");
        PluginStatistics.reportEvent(pluginName, "event_fast_install_success");
        // onSuccess fires before setup, so a callback can get onSuccess and then onFailed(-3) if
        // the block below throws. onReady is the signal that setup, receivers and onCreate all
        // finished.
        if(installCallback != null){
            installCallback.onSuccess();
        }

        // 初始化插件
        try {
            // pluginBridgeProvider is non-null here because initBridgeProvider returned true. A
            // plugin without a setup bridge skips setupPlugin and putHostBridge.
            IPluginSetupBridge pluginSetup = pluginInfo.pluginBridgeProvider.getBridge(IPluginSetupBridge.KEY, IPluginSetupBridge.class);
            if(pluginSetup != null){
                Bundle extra = new Bundle();
                // The host version name and code are passed to the plugin as fixed literals under
                // these keys.
                extra.putString("EXTRA_HOST_VERSION_NAME", "3.0.1");
                extra.putInt("EXTRA_HOST_VERSION_CODE", 30001);

                // setupPlugin and putHostBridge run before any receiver is registered and before
                // the plugin Application's onCreate().
                pluginSetup.setupPlugin(extra, pluginInfo.context, app);
                pluginSetup.putHostBridge(IHostComponentBridge.KEY, hostBridge);
            }

            // 注册插件内动态广播
            registerReceivers(app, pluginInfo, classLoader);

            // 运行插件Application.onCreate()
            Application pluginApplication = createPluginApplication(pluginInfo, classLoader);
            // This check always passes here: createPluginApplication returns null only for null
            // arguments and otherwise falls back to a plain Application.
            if(pluginApplication != null){
                // PluginContext 替换 Application
                if(pluginInfo.context instanceof PluginContext){
                    ((PluginContext) pluginInfo.context).setApplication(pluginApplication);
                }
                long applicationCreateTime = System.currentTimeMillis();
                // Called here rather than inside createPluginApplication, so the PluginContext
                // already holds this Application when plugin code in onCreate() runs.
                pluginApplication.onCreate();
                HostLog.debug("正在运行插件【" + pluginName + "】，运行插件Application.OnCreate()，耗时：" + (System.currentTimeMillis() - applicationCreateTime));
            }
            if(installCallback != null){
                installCallback.onReady();
            }
        } catch (Throwable ignore) {
            // Catches any exception from setup, receiver registration or onCreate(). Receivers
            // already registered stay registered.
            ignore.printStackTrace();
            if(installCallback != null){
                installCallback.onFailed(-3);
            }
            return false;
        }
        return true;
    }
    //endregion

    //region /** 普通安装模式：插件普通安装 */
    public static boolean install(final Application app, String pluginName, String pluginFilePath, InstallCallback installCallback){
        // Full path: PackageInfo comes from PackageManager or PatchRegistry and receivers from
        // ManifestParser. Failure codes match quickInstall, but a missing PackageInfo ends in -2
        // instead of a fallback, so install never loops back to quickInstall.
        if(app == null || TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(pluginFilePath)){
            if(installCallback != null){
                installCallback.onFailed(-1);
            }
            HostLog.debug("正在安装插件，安装失败，未初始化");
            PluginStatistics.reportInstall(pluginName, "install_failed_03");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_03");
            return false;
        }

        // [ClassLoader]
        long loaderStartTime = System.currentTimeMillis();
        ClassLoader classLoader = createPluginClassLoader(app, pluginName, pluginFilePath);
        HostLog.debug("正在安装插件【" + pluginName + "】，创建ClassLoader完成，耗时：" + (System.currentTimeMillis() - loaderStartTime));

        long parsePackageStartTime = System.currentTimeMillis();
        PackageInfo packageInfo;
        // With a valid cache, PatchRegistry's PackageInfo is reused. A missing entry makes the
        // code clear the plugin's registry data, parse the archive and store the result. With an
        // invalid cache the archive is parsed and nothing is stored.
        if(PluginCacheChecker.isCacheValid(pluginName)) {
            // 优先使用缓存包
            packageInfo = PatchRegistry.getPackageInfo(pluginName);
            if(packageInfo == null){
                // 缓存异常，重新解析
                PatchRegistry.clear(pluginName);
                // [PackageInfo]
                packageInfo = parsePackageArchiveInfo(app, pluginFilePath);
                PatchRegistry.putPackageInfo(pluginName, packageInfo);
            }
        }else{
            // 解析包，缓存失效
            packageInfo = parsePackageArchiveInfo(app, pluginFilePath);
        }
        // getPluginResources returns null for a null packageInfo, so the next check covers both
        // parse and Resources failures.
        Resources pluginResources = getPluginResources(app, packageInfo);
        if(packageInfo == null || pluginResources == null){
            if(installCallback != null){
                installCallback.onFailed(-2);
            }
            HostLog.debug("正在安装插件【" + pluginName + "】，安装失败，解析PackageInfo或创建Resource失败");
            PluginStatistics.reportInstall(pluginName, "install_failed_04");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_04");
            return false;
        }

        // 宿主插件对 AndroidX 的支持是否一致
        if(!checkAndroidXSupport(packageInfo, false)){
            if(installCallback != null){
                installCallback.onFailed(-5);
            }
            HostLog.debug("正在安装插件【" + pluginName + "】，安装失败，宿主插件对AndroidX支持不一致");
            PluginStatistics.reportInstall(pluginName, "install_failed_06");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_06");
            return false;
        }

        //region /** [PluginInfo]：包信息、组件列表、类加载器、插件包名 */
        PluginInfo pluginInfo = new PluginInfo();
        // Unlike quickInstall, pluginInfo is assembled here from separately parsed pieces.
        pluginInfo.packageInfo = packageInfo;
        long parseManifestStartTime = System.currentTimeMillis();
        List<ComponentBean> receivers;
        // The cache is checked again here with the same rule as for PackageInfo: reuse, re-parse
        // on a missing entry, or parse without storing.
        if(PluginCacheChecker.isCacheValid(pluginName)) {
            // 优先使用缓存
            receivers = PatchRegistry.getReceivers(pluginName);
            if(receivers == null){
                // 缓存异常，重新解析
                receivers = ManifestParser.parseReceivers(pluginFilePath);
                PatchRegistry.putReceivers(pluginName, receivers);
            }
        }else{
            // 解析包，缓存失效
            receivers = ManifestParser.parseReceivers(pluginFilePath);
        }
        // A null result leaves pluginInfo.receivers unset, and registerReceivers then returns at
        // once if it is null.
        if(receivers != null){
            for (ComponentBean receiverInfo : receivers) {
                if (receiverInfo == null) {
                    continue;
                }
                HostLog.debug("正在安装插件，解析Receiver = " + receiverInfo.name + ", intent-filter = " + ManifestParser.formatIntentFilters(receiverInfo.intentFilters));
            }
            pluginInfo.receivers = receivers;
        }
        long parseManifestEndTime = System.currentTimeMillis();
        // The total covers package and manifest parsing together. For example, starts at 1000 ms
        // and 1040 ms with an end at 1100 ms log 100 in total, 60 of it for the manifest.
        HostLog.debug("正在安装插件【" + pluginName + "】，解析插件包完成，总耗时："
                + (parseManifestEndTime - parsePackageStartTime)
                + "， 其中解析AndroidManifest耗时：" + (parseManifestEndTime - parseManifestStartTime));
        //region /** [PluginContext]：包信息、组件列表、类加载器、Resources、插件包名 */
        PluginHostBridge hostBridge = new PluginHostBridge(pluginName);
        pluginInfo.context = new PluginContext(app, classLoader, pluginResources, hostBridge);
        //endregion

        // 插件数据初始化
        final boolean runSuccess = initBridgeProvider(classLoader, pluginInfo);
        if(runSuccess) {
            // 如果插件数据初始化成功
            HostLog.debug("正在安装插件【" + pluginName + "】，检查插件运行成功");
            // As in quickInstall, the plugin is stored before setup runs and stays stored if setup
            // later throws.
            pluginInfos.put(pluginName, pluginInfo);
        }else{
            HostLog.debug("正在安装插件【" + pluginName + "】，安装失败，检测插件运行失败");
            PluginStatistics.reportInstall(pluginName, "install_failed_05");
            PluginStatistics.reportEvent(pluginName, "event_install_failed_05");
            if(installCallback != null){
                installCallback.onFailed(-3);
            }
            return false;
        }

        // 安装回调
        HostLog.debug("插件安装成功【" + pluginName + "】");
        // The result here is "success" while quickInstall reports "fast_success", so statistics
        // can tell the two paths apart.
        PluginStatistics.reportInstall(pluginName, "success");
        PluginStatistics.reportEvent(pluginName, "event_install_success");
        if(installCallback != null){
            installCallback.onSuccess();
        }

        // 初始化插件
        try {
            IPluginSetupBridge pluginSetup = pluginInfo.pluginBridgeProvider.getBridge(IPluginSetupBridge.KEY, IPluginSetupBridge.class);
            if(pluginSetup != null){
                Bundle extra = new Bundle();
                extra.putString("EXTRA_HOST_VERSION_NAME", "3.0.1");
                extra.putInt("EXTRA_HOST_VERSION_CODE", 30001);

                pluginSetup.setupPlugin(extra, pluginInfo.context, app);
                pluginSetup.putHostBridge(IHostComponentBridge.KEY, hostBridge);
            }

            // 注册插件内动态广播
            registerReceivers(app, pluginInfo, classLoader);

            // 运行插件Application.onCreate()
            Application pluginApplication = createPluginApplication(pluginInfo, classLoader);
            if(pluginApplication != null){
                // PluginContext 替换 Application
                if(pluginInfo.context instanceof PluginContext){
                    ((PluginContext) pluginInfo.context).setApplication(pluginApplication);
                }
                long applicationCreateTime = System.currentTimeMillis();
                pluginApplication.onCreate();
                HostLog.debug("正在运行插件【" + pluginName + "】，运行插件Application.OnCreate()，耗时：" + (System.currentTimeMillis() - applicationCreateTime));
            }
            if(installCallback != null){
                installCallback.onReady();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            if(installCallback != null){
                installCallback.onFailed(-3);
            }
            return false;
        }
        return true;
    }
    //endregion

    /** 注册插件内动态广播 */
    public static void registerReceivers(Context context,
                                          PluginInfo pluginInfo,
                                          ClassLoader classLoader){
        // Creates each listed receiver class through the plugin loader and registers that one
        // instance for each of its non-null intent filters through pluginInfo.context. Entries
        // without a class name or filters are skipped. A class that fails to load or construct, or
        // is not a BroadcastReceiver, is skipped without stopping the rest.
        if(context == null || pluginInfo == null || classLoader == null){
            return;
        }
        List<ComponentBean> receivers = pluginInfo.receivers;
        if(receivers == null){
            return;
        }
        for(ComponentBean receiverBean : receivers){
            if(receiverBean == null){
                continue;
            }
            String receiverClassName = receiverBean.name;
            List<IntentFilter> filterList = receiverBean.intentFilters;
            if(TextUtils.isEmpty(receiverClassName)
                    || filterList == null || filterList.size() == 0){
                continue;
            }
            try {
                Class<?> clazz = classLoader.loadClass(receiverClassName);
                Object obj = clazz.newInstance();
                if(obj instanceof BroadcastReceiver){
                    BroadcastReceiver receiver = (BroadcastReceiver) obj;
                    for(IntentFilter filter : filterList){
                        if(filter == null){
                            continue;
                        }
                        // Each filter is a separate registration of the same receiver object, made
                        // on the plugin context rather than the host Application.
                        pluginInfo.context.registerReceiver(receiver, filter);
                    }
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /** 判断插件是否已被标记 */
    public static boolean isPluginPendingRefresh(String pluginName){
        // Names are added by createPluginClassLoader and cleanOatFilesIfChanged, and nothing in
        // this class removes them.
        return pluginsNeedingRefresh.contains(pluginName);
    }
}
