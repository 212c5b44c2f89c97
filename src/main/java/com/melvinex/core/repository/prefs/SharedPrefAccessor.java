/*
 * Key-value facade implementing IPrefAccessor; every read, write, remove, contains and clear is
 * delegated to the weather-store methods of MmkvHelper. getInstance lazily creates one shared
 * object, and each construction initializes MmkvHelper with BaseApplication's application
 * instance. Typed getters take an optional varargs default: only the first value is used, and
 * without one they fall back to false, 0 or the empty string. migrateLegacyPrefs copies a legacy
 * SharedPreferences file into the store, guarded by a stored flag.
 */
package com.melvinex.core.repository.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.melvinex.core.framework.BaseApplication;

import app.store.CacheFacade;
import app.store.MmkvHelper;

import java.io.Serializable;

public class SharedPrefAccessor<T extends Serializable> implements IPrefAccessor{

    public static SharedPrefAccessor instance;

    /**
     * Creates the object on the first call; later calls return that same object unless instance is
     * reassigned, since the field is public.
     */
    public static SharedPrefAccessor getInstance() {
        if (SharedPrefAccessor.instance == null) {
            SharedPrefAccessor.instance = new SharedPrefAccessor();
        }
        return SharedPrefAccessor.instance;
    }

    /**
     * MmkvHelper is initialized whenever an accessor is constructed, including the construction
     * inside getInstance.
     */
    public SharedPrefAccessor() {
        MmkvHelper.initialize(BaseApplication.getApplicationInstance());
    }

    /**
     * Moves the legacy "networkreference" SharedPreferences into the new store once.
     */
    public void migrateLegacyPrefs(Application application) {
        // Returns early for a null application, or when hasMigrated is already true in this store.
        if(null == application || getInstance().getBoolean("hasMigrated", false)){
            return;
        }
        SharedPreferences preferences = application.getSharedPreferences("networkreference", Context.MODE_PRIVATE);

        // Bulk-copies the legacy entries into the weather store.
        MmkvHelper.getWeatherStore().importFromSharedPreferences(preferences);

        // adConfigEntity is written separately through CacheFacade, as null when the legacy file
        // lacks it. The hasMigrated flag is set only after both copies, so an exception before
        // that point lets the migration run again on the next call.
        CacheFacade.put("adConfigEntity", preferences.getString("adConfigEntity", null));

        // 标记已迁移
        getInstance().saveBoolean("hasMigrated", true);
    }

    @Override
    public void clear(){
        MmkvHelper.clearWeather();
    }

    @Override
    public boolean contains(String key){
        return MmkvHelper.containsWeatherKey(key);
    }

    @Override
    public boolean getBoolean(String key, Boolean... defaultValue) {
        // Null or empty varargs means no default was given, and any values after defaultValue[0]
        // are ignored. Example: getBoolean(k) falls back to false, while getBoolean(k, true) falls
        // back to true.
        if (defaultValue == null || defaultValue.length <= 0) {
            return MmkvHelper.getWeatherBoolOr(key, false);
        } else {
            return MmkvHelper.getWeatherBoolOr(key, defaultValue[0]);
        }
    }

    @Override
    public float getFloat(String key, Float... defaultValue) {
        // Same default rule as getBoolean, with 0f.
        if (defaultValue == null || defaultValue.length <= 0) {
            return MmkvHelper.getWeatherFloatOr(key, 0f);
        } else {
            return MmkvHelper.getWeatherFloatOr(key, defaultValue[0]);
        }
    }

    @Override
    public int getInt(String key, Integer... defaultValue) {
        // Same default rule, with 0.
        if (defaultValue == null || defaultValue.length <= 0) {
            return MmkvHelper.getWeatherIntOr(key, 0);
        } else {
            return MmkvHelper.getWeatherIntOr(key, defaultValue[0]);
        }
    }

    @Override
    public long getLong(String key, Long... defaultValue) {
        // Same default rule, with 0L.
        if (defaultValue == null || defaultValue.length <= 0) {
            return MmkvHelper.getWeatherLongOr(key, 0L);
        } else {
            return MmkvHelper.getWeatherLongOr(key, defaultValue[0]);
        }
    }

    @Override
    public String getString(String key, String... defaultValue) {
        if (defaultValue == null || defaultValue.length <= 0) {
            // Without a default, an absent key reads as the empty string, which
            // PrefSerializer.deserialize turns into null.
            return MmkvHelper.getWeatherStringOr(key, "");
        } else {
            return MmkvHelper.getWeatherStringOr(key, defaultValue[0]);
        }
    }

    @Override
    public void remove(String key){
        MmkvHelper.removeWeatherKey(key);
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        MmkvHelper.putWeatherBool(key, value);
    }

    @Override
    public void saveFloat(String key, float value) {
        MmkvHelper.putWeatherFloat(key, value);
    }

    @Override
    public void saveInt(String key, int value) {
        MmkvHelper.putWeatherInt(key, value);
    }

    @Override
    public void saveLong(String key, long value) {
        MmkvHelper.putWeatherLong(key, value);
    }

    @Override
    public void saveString(String key, String value) {
        MmkvHelper.putWeatherString(key, value);
    }
}
