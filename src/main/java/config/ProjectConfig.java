/*
 * Works out, once per process, which project the app is and which ad slot table belongs to it.
 * getInstance reads the manifest meta-data through readProjectName, and the constructor matches
 * that name against KNOWN_CONFIGS. Both results then stay fixed for the life of the instance.
 */
package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrelin.ads.config.IConfig;

import app.adconfig.BaseAdConfig;
import app.adconfig.GdbdtqybAdConfig;
import app.adconfig.Tianqi15AdConfig;
import app.adconfig.TianqiWangAdConfig;
import app.adconfig.TqybAdConfig;
import app.adconfig.TqybdzbAdConfig;
import app.adconfig.TqybqxtAdConfig;
import app.adconfig.TqybwAdConfig;
import app.adconfig.WeatherCyhlAdConfig;
import app.adconfig.WeatherDayAdConfig;
import app.adconfig.YgjcAdConfig;
import app.common.AppContext;

/**
 * The app's project: its statistics project name (manifest meta-data WLB_PROJECT_NAME) and the ad
 * slot table of that project (app.adconfig), or an empty table when the project has none.
 */
public class ProjectConfig {

    public static final String META_WLB_PROJECT_NAME = "WLB_PROJECT_NAME";

    /**
     * Searched in this order, and the first config whose project name equals the read name wins,
     * so a name listed twice resolves to the earlier entry.
     */
    private static final IConfig[] KNOWN_CONFIGS = {
            new TqybAdConfig(), new TqybwAdConfig(), new TqybdzbAdConfig(), new WeatherDayAdConfig(),
            new YgjcAdConfig(), new GdbdtqybAdConfig(), new WeatherCyhlAdConfig(), new TianqiWangAdConfig(),
            new TqybqxtAdConfig(), new Tianqi15AdConfig()};

    private static volatile ProjectConfig instance;

    private final String wlbProjectName;
    private final IConfig adConfig;

    private ProjectConfig(String wlbProjectName) {
        this.wlbProjectName = wlbProjectName;
        IConfig found = null;
        for (IConfig config : KNOWN_CONFIGS) {
            // TextUtils.equals counts two nulls as equal, so with no name in the manifest a config
            // matches only if its own name is null too; otherwise the base table is used.
            if (TextUtils.equals(config.getWlbProjectName(), wlbProjectName)) {
                found = config;
                break;
            }
        }
        this.adConfig = found != null ? found : new BaseAdConfig();
    }

    public static ProjectConfig getInstance() {
        if (instance == null) {
            synchronized (ProjectConfig.class) {
                if (instance == null) {
                    // Double-checked under the class lock with the volatile field, so concurrent
                    // first calls build one instance and later calls skip the lock.
                    instance = new ProjectConfig(readProjectName(AppContext.getAppContext()));
                }
            }
        }
        return instance;
    }

    private static String readProjectName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(META_WLB_PROJECT_NAME);
            // Meta-data keeps a numeric manifest value as a number, so String.valueOf turns, for
            // example, an Integer 15 into "15".
            return value == null ? null : String.valueOf(value);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @return the project name, or null when the manifest declares none
     */
    public String getWlbProjectName() {
        return wlbProjectName;
    }

    public IConfig getAdConfig() {
        return adConfig;
    }
}
