/*
 * Wraps MMKV with a per-id cache of open stores and with typed put and get helpers that accept a
 * null store. getStore opens each id once in multi-process mode, using getCryptKey as the
 * encryption key, and keeps the handle in the static instances map. clearStore and clearRemoved
 * wipe a store and drop its cached handle. Each generic helper does nothing on write and returns
 * the given default on read when its MMKV is null, and each Weather-prefixed method applies the
 * same helper to the store named by WEATHER_ID. MMKV.initialize, reached through initialize, must
 * run before the first store is opened.
 */
package app.store;

import android.app.Application;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import com.melvinex.core.utils.GsonUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 封装了MMKV操作
 */
@Deprecated
public class MmkvHelper {


    /**
     * Id of the store used by every Weather-prefixed method, and the prefix of the remove and keep
     * ids.
     */
    public static final String WEATHER_ID = "weather_mmkv";

    public static final String MMKV_NAME = "mmkv";

    public static final String REMOVE_ID = "remove_mmkv";
    /**
     * Joins WEATHER_ID to REMOVE_ID or KEEP_ID, and key to subKey in joinKey.
     */
    public static final String SEPARATOR = "_";

    public static final String KEEP_ID = "keep_mmkv";


    /**
     * Open stores keyed by store id. getStore fills it, and clearStore and clearRemoved remove
     * entries from it.
     */
    public static HashMap<String, MMKV> instances = new HashMap<>(16);


    /**
     * Accepts null. Removes every key in the given store but leaves its handle cached in
     * instances.
     */
    public static void clear(MMKV mmkv) {
        if (null != mmkv) {
            mmkv.clear();
        }
    }

    /**
     * 清空天气数据缓存
     */
    public static void clearWeather() {
        // Opens the weather store if it is not cached yet, then removes all of its keys. The
        // handle stays cached.
        MMKV mmkv = getWeatherStore();
        if(null != mmkv){
            mmkv.clear();
        }
    }


    /**
     * 初始化MMKV
     *
     * @param app context
     */

    public static void initialize(Application app) {
        // MMKV needs this before any mmkvWithID call, so it must run before getStore or any
        // Weather method. A null application returns early and leaves MMKV uninitialized.
        if (null == app) {
            return;
        }
        MMKV.initialize(app);
    }

    /**
     * 加载指定的so库
     */
    public static void relinkLibrary(Application app, String soName) {
        ReLinker.loadLibrary(app, soName);
    }

    /**
     * 子存储文件夹路径
     *
     * @param app    context
     * @param subDir 子文件夹相对路径
     * @return 路径名
     */
    public static String getFilesSubDir(Context app, String subDir) {
        // Returns an empty string for a null context. With a subDir such as "logs", the result is
        // the app files directory plus a separator and "logs", created if absent. With an empty
        // subDir, the files directory itself is returned.
        if (null == app) {
            return "";
        }
        String root = app.getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(subDir)) {
            String subFile = root + File.separator + subDir;
            File f = new File(subFile);
            if (!f.exists()) {
                f.mkdirs();
            }
            root = subFile;
        }
        return root;
    }

    /**
     * Only loads the native library. It does not call MMKV.initialize, so initialize is still
     * needed before any store is opened.
     */
    public static void init(Application app, String soName) {
        relinkLibrary(app, soName);
    }

    /**
     * 获取天气MMKV实例
     *
     * @return MMKV对象
     */
    public static MMKV getWeatherStore() {
        return getStore(WEATHER_ID);
    }

    /**
     * 获取待移除的MMKV实例
     *
     * @return MMKV实例
     */
    public static MMKV getRemoveStore() {
        return getStore(getRemoveId());
    }


    public static MMKV getStoreById(String storeId) {
        return getStore(storeId);
    }


    public static MMKV getStore(String storeId) {
        // An empty or null id yields null, which every put and get helper below accepts.
        if (TextUtils.isEmpty(storeId)) {
            return null;
        }
        MMKV mmkv = null;
        // Recreates the map if the public field was set to null. The lookup is skipped in that
        // case because the new map is empty.
        if (null == instances) {
            instances = new HashMap<>(16);
        } else {
            mmkv = instances.get(storeId);
        }
        if (null == mmkv) {
            // Opened once per id while it stays cached. Later calls get the same handle until
            // clearStore or clearRemoved drops it.
            mmkv = MMKV.mmkvWithID(storeId, MMKV.MULTI_PROCESS_MODE, getCryptKey());
            instances.put(storeId, mmkv);
        }
        return mmkv;
    }

    /**
     * 获取待移除MMKV实例对应的id字段
     *
     * @return 字段
     */
    public static String getRemoveId() {
        // Yields "weather_mmkv_remove_mmkv" from WEATHER_ID, SEPARATOR and REMOVE_ID.
        return WEATHER_ID + SEPARATOR + REMOVE_ID;
    }

    /**
     * 获取保留MMKV实例对应的id字段
     *
     * @return 返回字段
     */
    public static String getKeepId() {
        // Yields "weather_mmkv_keep_mmkv" by the same joining as getRemoveId.
        return WEATHER_ID + SEPARATOR + KEEP_ID;
    }

    /**
     * 清理对某个业务中的缓存
     *
     * @param storeId 业务id
     */
    public static void clearStore(String storeId) {
        if (!TextUtils.isEmpty(storeId)) {
            // getStoreById opens the store if it was not cached, so clearing also works on a store
            // not yet used in this process. Dropping the handle afterwards means the next getStore
            // opens it again.
            MMKV store = getStoreById(storeId);
            clear(store);
            if (null != instances && instances.containsKey(storeId)) {
                instances.remove(storeId);
            }
        }
    }

    /**
     * 清空待移除的MMKV实例并移出缓存
     */
    public static void clearRemoved() {
        // Same steps as clearStore, applied to the id from getRemoveId.
        MMKV removeStore = getRemoveStore();
        clear(removeStore);
        String removeId = getRemoveId();
        if (null != instances && instances.containsKey(removeId)) {
            instances.remove(removeId);
        }
    }


    public static void putWeatherBool(String key, boolean value) {
        putBool(getWeatherStore(), key, value);
    }

    public static void putBool(MMKV mmkv, String key, boolean value) {
        if (null != mmkv) {
            mmkv.putBoolean(key, value);
        }
    }


    public static void putWeatherBytes(String key, byte[] value) {
        putBytes(getWeatherStore(), key, value);
    }

    /**
     * 键是否存在
     *
     * @param mmkv 存储对象
     * @param key  键
     * @return 是否存在
     */
    public static boolean containsKey(MMKV mmkv, String key) {
        if (null != mmkv) {
            // A null store reports every key as absent.
            return mmkv.contains(key);
        }
        return false;
    }


    /**
     * 键是否存在
     *
     * @param key 键
     * @return 是否存在
     */
    public static boolean containsWeatherKey(String key) {
        return containsKey(getWeatherStore(), key);
    }

    /**
     * 存储字节数据
     *
     * @param mmkv  mmkv对象
     * @param key   key
     * @param value 字节数据
     */
    public static void putBytes(MMKV mmkv, String key, byte[] value) {
        if (null != mmkv) {
            mmkv.putBytes(key, value);
        }
    }

    public static boolean getWeatherBool(String key) {
        return getBool(getWeatherStore(), key);

    }

    public static boolean getBool(MMKV mmkv, String key) {
        // A missing key or a null store reads as false.
        return getBoolOr(mmkv, key, false);
    }

    public static boolean getBoolOr(MMKV mmkv, String key, boolean defaultValue) {
        if (null != mmkv) {
            return mmkv.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static boolean getWeatherBoolOr(String key, boolean defaultValue) {
        return getBoolOr(getWeatherStore(), key, defaultValue);
    }


    public static void putWeatherInt(String key, int value) {
        putInt(getWeatherStore(), key, value);
    }

    public static void putInt(MMKV mmkv, String key, int value) {
        if (null != mmkv) {
            mmkv.putInt(key, value);
        }
    }

    public static void putWeatherDouble(String key, double value) {
        putDouble(getWeatherStore(), key, value);
    }

    public static void putDouble(MMKV mmkv, String key, double value) {
        if (null != mmkv) {
            // Doubles are written with encode and read back with decodeDouble in getDoubleOr.
            mmkv.encode(key, value);
        }
    }

    public static int getWeatherInt(String key) {
        return getIntOf(getWeatherStore(), key);
    }

    public static int getIntOf(MMKV mmkv, String key) {
        // A missing key or a null store reads as 0.
        return getIntOr(mmkv, key, 0);
    }

    public static int getIntOr(MMKV mmkv, String key, int defaultValue) {
        if (null != mmkv) {
            return mmkv.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static HashMap<Integer, Integer> getIntMap(String key) {
        // A missing key or a null store reads as the JSON "{}", so the result is then an empty map
        // rather than null. Gson turns the object's string keys into Integer keys, so {"3":7}
        // gives key 3 with value 7.
        String jsonString = getStringOr(getWeatherStore(), key, "{}");
        Type t = new TypeToken<HashMap<Integer, Integer>>() {
        }.getType();
        HashMap<Integer, Integer> hashMap = GsonUtils.getGson().fromJson(jsonString, t);
        // 通过HashMap的键值来遍历出来的hashMap
        if (hashMap != null && hashMap.size() != 0) {
            for (Integer s : hashMap.keySet()) {
                hashMap.put(s, hashMap.get(s));
            }
        }
        return hashMap;
    }

    public static int getWeatherIntOr(String key, int defaultValue) {
        return getIntOr(getWeatherStore(), key, defaultValue);
    }


    public static void putWeatherFloat(String key, float value) {
        putFloat(getWeatherStore(), key, value);
    }

    public static void putFloat(MMKV mmkv, String key, float value) {
        if (null != mmkv) {
            mmkv.putFloat(key, value);
        }
    }

    public static void putWeatherString(String key, String value) {
        putString(getWeatherStore(), key, value);
    }

    public static void putString(MMKV mmkv, String key, String value) {
        if (null != mmkv) {
            mmkv.putString(key, value);
        }
    }

    public static void putWeatherIntMap(String key, Map<Integer, Integer> value) {
        // Kept as a JSON string in the weather store, which getIntMap parses back into a map.
        String jsonStr = GsonUtils.toJsonSafe(value);
        putString(getWeatherStore(), key, jsonStr);
    }


    public static void putWeatherStringMap(String key, HashMap<String, String> value) {
        putStringMap(getWeatherStore(), key, value);
    }

    public static void putStringMap(MMKV mmkv, String key, HashMap<String, String> value) {
        String jsonStr = GsonUtils.toJsonSafe(value);
        putString(mmkv, key, jsonStr);
    }

    public static HashMap<String, String> getWeatherStringMap(String key) {
        return getStringMap(getWeatherStore(), key);
    }

    public static HashMap<String, String> getStringMap(MMKV mmkv, String key) {
        // As in getIntMap, an absent key parses from "{}" into an empty map.
        String jsonString = getStringOr(mmkv, key, "{}");
        Type t = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> hashMap = GsonUtils.getGson().fromJson(jsonString, t);
        // 通过HashMap的键值来遍历出来的hashMap
        if (hashMap != null && hashMap.size() != 0) {
            for (String s : hashMap.keySet()) {
                hashMap.put(s, hashMap.get(s));
            }
        }
        return hashMap;
    }

    public static double getWeatherDouble(String key) {
        return getDoubleOf(getWeatherStore(), key);
    }

    public static double getDoubleOf(MMKV mmkv, String key) {
        // A missing key or a null store reads as 0.0.
        return getDoubleOr(mmkv, key, 0);
    }

    public static double getDoubleOr(MMKV mmkv, String key, double defaultValue) {
        if (null != mmkv) {
            return mmkv.decodeDouble(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static double getWeatherDoubleOr(String key, double defaultValue) {
        return getDoubleOr(getWeatherStore(), key, defaultValue);
    }

    public static String getWeatherString(String key) {
        return getStringOf(getWeatherStore(), key);
    }

    public static String getStringOf(MMKV mmkv, String key) {
        // Defaults to null, not an empty string, when the key is missing or the store is null.
        return getStringOr(mmkv, key, null);
    }

    public static String getStringOr(MMKV mmkv, String key, String defaultValue) {
        if (null != mmkv) {
            return mmkv.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static String getWeatherStringOr(String key, String defaultValue) {
        return getStringOr(getWeatherStore(), key, defaultValue);
    }

    /**
     * MMKV加密密钥
     */
    public static String getCryptKey() {
        // Used as the encryption key for every store that getStore opens.
        return "MMKV_CRYPT_KEY";
    }

    public static void putWeatherStringSet(String key, Set<String> value) {
        putStringSet(getWeatherStore(), key, value);
    }

    public static void putStringSet(MMKV mmkv, String key, Set<String> value) {
        if (null != mmkv) {
            mmkv.putStringSet(key, value);
        }
    }

    public static void putWeatherLong(String key, long value) {
        putLong(getWeatherStore(), key, value);
    }

    public static void putLong(MMKV mmkv, String key, long value) {
        if (null != mmkv) {
            mmkv.putLong(key, value);
        }
    }

    public static long getWeatherLong(String key) {
        return getLongOf(getWeatherStore(), key);
    }

    public static long getLongOf(MMKV mmkv, String key) {
        // A missing key or a null store reads as 0L.
        return getLongOr(mmkv, key, 0);
    }

    public static long getLongOr(MMKV mmkv, String key, long defaultValue) {
        if (null != mmkv) {
            return mmkv.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static long getWeatherLongOr(String key, long defaultValue) {
        return getLongOr(getWeatherStore(), key, defaultValue);
    }

    public static Set<String> getWeatherStringSet(String key) {
        return getStringSetOf(getWeatherStore(), key);
    }

    public static Set<String> getStringSetOf(MMKV mmkv, String key) {
        // Defaults to null when the key is missing or the store is null.
        return getStringSetOr(mmkv, key, null);
    }

    public static Set<String> getStringSetOr(MMKV mmkv, String key, Set<String> defaultValue) {
        if (null != mmkv) {
            return mmkv.getStringSet(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static Set<String> getWeatherStringSetOr(String key, Set<String> defaultValue) {
        return getStringSetOr(getWeatherStore(), key, defaultValue);
    }

    public static float getWeatherFloat(String key) {
        return getFloatOf(getWeatherStore(), key);
    }

    public static float getFloatOf(MMKV mmkv, String key) {
        // A missing key or a null store reads as 0f.
        return getFloatOr(mmkv, key, 0);
    }

    public static float getFloatOr(MMKV mmkv, String key, float defaultValue) {
        if (null != mmkv) {
            return mmkv.getFloat(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static float getWeatherFloatOr(String key, float defaultValue) {
        return getFloatOr(getWeatherStore(), key, defaultValue);
    }

    public static byte[] getWeatherBytes(String key) {
        return getBytesOf(getWeatherStore(), key);
    }

    public static byte[] getBytesOf(MMKV mmkv, String key) {
        // Defaults to null when the key is missing or the store is null.
        return getBytesOr(mmkv, key, null);
    }

    public static byte[] getWeatherBytesOr(String key, byte[] defaultValue) {
        return getBytesOr(getWeatherStore(), key, defaultValue);
    }

    public static byte[] getBytesOr(MMKV mmkv, String key, byte[] defaultValue) {
        if (null != mmkv) {
            return mmkv.getBytes(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static String joinKey(String key, String subKey) {
        // Example: joinKey("city", "7") gives "city_7". An empty or null key is returned as it is
        // and subKey is dropped.
        if (!TextUtils.isEmpty(key)) {
            return key + SEPARATOR + subKey;
        }
        return key;
    }

    public static void putWeatherParcelable(String key, Parcelable object) {
        putParcelable(getWeatherStore(), key, object);

    }

    public static void putParcelable(MMKV mmkv, String key, Parcelable object) {
        if (null != mmkv) {
            mmkv.encode(key, object);
        }
    }

    public static <T extends Parcelable> T getWeatherParcelable(String key, Class<T> clz) {
        return getParcelable(getWeatherStore(), key, clz);
    }

    /**
     * Reads back a value written by putParcelable, decoded as the given class. A null store yields
     * null.
     */
    public static <T extends Parcelable> T getParcelable(MMKV mmkv, String key, Class<T> clz) {
        if (null != mmkv) {
            return mmkv.decodeParcelable(key, clz);
        } else {
            return null;
        }
    }



    public static void removeWeatherKey(String key) {
        removeKey(getWeatherStore(), key);
    }

    public static void removeKey(MMKV mmkv, String key) {
        if (null != mmkv) {
            mmkv.remove(key);
        }
    }
}
