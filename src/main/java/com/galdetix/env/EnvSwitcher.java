package com.galdetix.env;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdetix.env.cache.ICacheService;

import java.util.LinkedHashMap;
import java.util.Map;

import app.cache.SharedPrefCache;
import app.setting.StrategyConstants;

/**
 * Debug switch of server environments. Each module registers its project under a display name;
 * the environment picked for a project (on the settings page opened by openEnvSettings, or by
 * setProjectEnv) is stored and read back with getProjectEnv. A project nobody picked for is in the
 * default environment, "online" unless setDefaultEnv names another.
 */
public class EnvSwitcher {

    public static final String KEY_PREFIX = "env_project_";

    public static Context appContext;
    public static ICacheService cacheService;
    public static String defaultEnv = StrategyConstants.ONLINE_MODE;

    /** Registered projects, key to display name, in registration order. */
    public static final Map<String, String> projects = new LinkedHashMap<>();

    /** Opens the storage; later calls keep the first one. */
    public static synchronized void init(Context context) {
        if (context == null || cacheService != null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        cacheService = new SharedPrefCache().initialize(appContext);
    }

    /** An empty env keeps "online" as the default. */
    public static void setDefaultEnv(String env) {
        defaultEnv = TextUtils.isEmpty(env) ? StrategyConstants.ONLINE_MODE : env;
    }

    public static String getDefaultEnv() {
        return defaultEnv;
    }

    /** Makes the project show on the settings page under name. */
    public static synchronized void register(String name, String project) {
        if (TextUtils.isEmpty(project)) {
            return;
        }
        projects.put(project, TextUtils.isEmpty(name) ? project : name);
    }

    public static synchronized Map<String, String> getProjects() {
        return new LinkedHashMap<>(projects);
    }

    /** The environment picked for the project, or the default one. */
    public static String getProjectEnv(String project) {
        ICacheService cache = cacheService;
        if (cache == null || TextUtils.isEmpty(project)) {
            return defaultEnv;
        }
        String env = cache.get(KEY_PREFIX + project, "");
        return TextUtils.isEmpty(env) ? defaultEnv : env;
    }

    /** Stores env for the project; an empty env returns it to the default. Needs init. */
    public static void setProjectEnv(String project, String env) {
        ICacheService cache = cacheService;
        if (cache == null || TextUtils.isEmpty(project)) {
            return;
        }
        cache.save(KEY_PREFIX + project, env == null ? "" : env.trim());
    }

    /** Online is the "online" environment, or no environment at all. */
    public static boolean isOnline(String env) {
        return TextUtils.isEmpty(env) || StrategyConstants.ONLINE_MODE.equalsIgnoreCase(env);
    }

    /** Starts the settings page listing the registered projects. Needs init. */
    public static void openEnvSettings() {
        Context context = appContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EnvSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
