/*
 * Holds process-wide plugin state: registered Projects keyed by package name, the Application
 * given to init, and one cached PluginClient per package. init runs once and registers
 * UpdateReceiver for the manual update broadcast. registerPlugin and registerPlugins fill the
 * project map, which PluginClient reads when it is constructed, and obtainPlugin hands out the
 * shared client.
 */
package com.galdetix.host.library;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.plugin.api.NotProguard;

import app.util.HostLog;

import core.PlaceHolderRegistry;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

@NotProguard
public class PluginManager {

    /**
     * A plain HashMap keyed by package name; the first registration for a name wins and later ones
     * are ignored.
     */
    private static HashMap<String, Project> projects = new HashMap<>();
    private static Application sApp;
    /**
     * Guarded by the synchronized init. Once true, later init calls do nothing, even when given a
     * different Application.
     */
    private static boolean sInitialed;

    private static ConcurrentHashMap<String, PluginClient> cachedWrappers = new ConcurrentHashMap<>();

    public static void addPlaceHolderActivity(Class<Activity> clz, int num) {
        PlaceHolderRegistry.registerActivity(clz, num);
    }

    public static void addPlaceHolderService(final Class<Service> clz) {
        PlaceHolderRegistry.registerService(clz);
    }

    public static Application getApp() {
        return sApp;
    }

    /**
     * 查询 注册的 插件列表
     *
     * @param packageName 插件包名
     * @return 存在则项目，不存在则空
     */
    public static Project getProject(String packageName) {
        return projects.get(packageName);
    }

    /**
     * 初始化，建议在应用启动时调用
     *
     * @param app 应用自身的 application 对象
     */
    public synchronized static void init(Application app) {
        if (sInitialed) {
            //已经初始化
            return;
        }

        sApp = app;

        if (sApp != null) {
            UpdateReceiver updateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            // The action is prefixed with the host package name; UpdateReceiver checks the same
            // string.
            filter.addAction(sApp.getPackageName() + ".action.mobPlugin.update");
            // API 33 added the receiver export flag; on those versions the receiver is registered
            // as exported.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                sApp.registerReceiver(updateReceiver, filter, android.content.Context.RECEIVER_EXPORTED);
            } else {
                sApp.registerReceiver(updateReceiver, filter);
            }
        }
        EnvSwitcher.register("商业化插件升级", "mobPlugin");
        sInitialed = true;
    }

    public static PluginClient obtainPlugin(String packageName) {

        // Checks, creates, calls putIfAbsent and then reads again, so two racing callers end up
        // with the same stored instance even if both built one.
        PluginClient cachedWrapper = cachedWrappers.get(packageName);

        if (cachedWrapper == null) {
            cachedWrapper = new PluginClient(packageName);
            cachedWrappers.putIfAbsent(packageName, cachedWrapper);
        }

        return cachedWrappers.get(packageName);
    }

    /**
     * 统计监听
     */
    @Deprecated
    public static void setOnStatisticListener(OnStatisticListener onStatisticListener) {
    }

    /**
     * 注册插件至插件管理者，注册失败则抛出异常
     *
     * @param project 项目
     */
    public static PluginClient registerPlugin(Project project) {

        if (project == null) {
            throw new RuntimeException("register plugin failed, project is null");
        }

        HostLog.debug("注册插件，project = " + project.toString());

        // registerPlugins returns true for any non-empty array, so the package-name check is what
        // rejects a nameless project. A name that is already registered still succeeds and returns
        // the client tied to the earlier project.
        boolean result =  registerPlugins(project);
        if (!result || TextUtils.isEmpty(project.getPackageName())) {
            throw new RuntimeException("register plugin failed");
        }

        HostLog.debug("注册插件成功：" + project.getFileName());
        return obtainPlugin(project.getPackageName());
    }

    /**
     * 注册多个插件至插件管理者，已注册的包名不会被覆盖
     *
     * @param projects 项目
     * @return 注册结果
     */
    public static boolean registerPlugins(Project... projects) {
        // Null or empty input is the only false result; null projects and empty package names are
        // skipped without notice.
        if (projects == null || projects.length == 0) {
            return false;
        }

        for (Project project : projects) {
            if (project == null) {
                continue;
            }

            String name = project.getPackageName();

            if (TextUtils.isEmpty(name)) {
                continue;
            }

            if (!PluginManager.projects.containsKey(name)) {
                PluginManager.projects.put(name, project);
            }
        }

        return true;
    }
}
