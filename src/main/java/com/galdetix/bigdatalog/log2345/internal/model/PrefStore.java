/*
 * Wraps one app-private SharedPreferences file behind IPrefAccessor and hands out one shared
 * instance per application context and store name through forName, which getPrefs and
 * saveLocalDayCount both use. The getters fall back to the caller's default when a key holds a
 * value of another type, so they do not throw. Writes go through apply(). JSON beans and string
 * lists are kept as JSON text under a single string key, and storing null for either one removes
 * the key.
 */
package com.galdetix.bigdatalog.log2345.internal.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.json.JsonUtil;

/**
 * The statistics SDK's preferences: a SharedPreferences file per store name. {@link #getPrefs}
 * gives the SDK's own store, {@link #forName} any other one.
 */
public class PrefStore implements IPrefAccessor {

    public static final String DEFAULT_NAME = "log2345_prefs";
    public static final String KEY_LOCAL_DAY_COUNT = "local_day_count";

    /**
     * Cache of opened stores, keyed by the identity hash of the application context plus "/" plus
     * the store name; forName only reads and writes it while holding its lock.
     */
    public static final Map<String, PrefStore> STORES = new HashMap<>();

    public final SharedPreferences prefs;

    public PrefStore(Context context, String name) {
        this.prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 统计SDK默认存储
     */
    public static PrefStore getPrefs(Context context) {
        return forName(context, DEFAULT_NAME);
    }

    /**
     * One store per name and application; an empty name gives the default store.
     */
    public static PrefStore forName(Context context, String name) {
        // Null and "" both map to DEFAULT_NAME, so forName(ctx, null) and getPrefs(ctx) return the
        // same instance, cached under "<hash>/log2345_prefs".
        String storeName = TextUtils.isEmpty(name) ? DEFAULT_NAME : name;
        Context app = context.getApplicationContext();
        String cacheKey = System.identityHashCode(app) + "/" + storeName;
        // Check and insert happen under one lock, so two threads asking for the same name get the
        // same instance.
        synchronized (STORES) {
            PrefStore store = STORES.get(cacheKey);
            if (store == null) {
                store = new PrefStore(app, storeName);
                STORES.put(cacheKey, store);
            }
            return store;
        }
    }

    /**
     * 保存本地累计天数
     */
    public static void saveLocalDayCount(Context context, int dayCount) {
        getPrefs(context).putInt(KEY_LOCAL_DAY_COUNT, dayCount);
    }

    @Override
    public int getInt(String key, int defValue) {
        // A key written with another type throws ClassCastException from SharedPreferences; for
        // example, a String stored under KEY_LOCAL_DAY_COUNT makes getInt return defValue.
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public void putInt(String key, int value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after this call already sees the value.
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public long getLong(String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key, String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    @Override
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    @Override
    public <T> T getJsonAbleObject(String key, Class<T> clazz) {
        // A null default means an absent key, and a key of another type (via getString's catch),
        // both come back as null here.
        String json = getString(key, null);
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return JsonUtil.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void putJsonAbleObject(String key, IJsonAble object) {
        // Removing rather than storing anything makes a later getJsonAbleObject return null for
        // this key.
        if (object == null) {
            remove(key);
            return;
        }
        putString(key, JsonUtil.toJson(object));
    }

    @Override
    public List<String> getStrList(String key) {
        List<String> list = new ArrayList<>();
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // Malformed text throws in this constructor before any element is added, so the caught
            // exception leaves the list empty.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // JSON nulls are skipped, and other values are turned into text by optString, so
                // [1,null,"a"] reads back as ["1","a"].
                if (!array.isNull(i)) {
                    list.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void putStrList(String key, List<String> list) {
        // Null removes the key, while an empty list stores "[]" and reads back as an empty list.
        if (list == null) {
            remove(key);
            return;
        }
        JSONArray array = new JSONArray();
        for (String s : list) {
            // A null element is written as JSON null, which getStrList skips, so ["a", null]
            // round-trips as ["a"].
            array.put(s);
        }
        putString(key, array.toString());
    }
}
