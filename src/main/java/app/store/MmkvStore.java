/*
 * Stores objects and collections as JSON strings in one dedicated MMKV store, the one CacheFacade
 * forwards to. Writes serialize with GsonUtils and do nothing when the store is null. Reads fetch
 * the string and parse it, returning null or a new empty collection when the value is missing or
 * empty.
 */
package app.store;

import android.text.TextUtils;

import com.melvinex.core.utils.GsonUtils;
import com.melvinex.core.utils.StringUtils;
import com.melvinex.core.utils.Trace;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MmkvStore {
    public static final String STORE_ID = "ixdatra_mmkv_serialize";
    /**
     * Opened when the instance is constructed, so MMKV must already be initialized at that point.
     * A null result turns every write into a no-op.
     */
    public MMKV mmkv = MmkvHelper.getStore(STORE_ID);

    public <T> T readObject(String key, Class<T> clz) {
        // The store is not null-checked here. A null store or bad JSON throws, and getObject
        // catches that and returns defValue.
        String data = getMmkv().getString(key, null);
        if (StringUtils.isNotEmpty(data)) {
            return GsonUtils.fromJson(data,clz);
        } else {
            return null;
        }
    }

    public <T> T getObject(String key, Class<T> aClass, T defValue) {
        try {
            T data = readObject(key, aClass);
            return data != null ? data : defValue;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.logError("Error occurs when try to retrieve object with given key: " + key);
        }
        return defValue;
    }

    public <T> List<T> getList(String key,Class<T> aClass) {
        String data = getMmkv().getString(key, null);
        // Missing or empty data gives a new empty list. A parse exception reaches the caller, and
        // CacheFacade catches it.
        if(StringUtils.isNotEmpty(data)){
            return GsonUtils.parseList(data,aClass);
        }
        return new ArrayList<>();
    }

    public <T> Map<String ,T> getMap(String key,Class<T> aClass) {
        String data = getMmkv().getString(key, null);
        if(StringUtils.isNotEmpty(data)){
            return GsonUtils.parseMap(data,aClass);
        }
        return new HashMap<>();
    }

    public <T> Set<T> getSet(String key,Class<T> aClass) {
        String data = getMmkv().getString(key, null);
        if(StringUtils.isNotEmpty(data)){
            return GsonUtils.parseSet(data,aClass);
        }
        return new HashSet<>();
    }

    public final MMKV getMmkv() {
        return mmkv;
    }

    public void putString(String key, String value) {
        if (getMmkv() != null) {
            getMmkv().putString(key, value);
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key) && getMmkv() != null) {
            getMmkv().remove(key);
        }
    }

    public void putObject(String key, Object o) {
        try {
            // Serialization and storage errors are logged with the key and swallowed. A failure
            // before the write leaves any earlier value under the key in place.
            String data = GsonUtils.toJsonSafe(o);
            if (getMmkv() != null) {
                getMmkv().putString(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Trace.logError("Error occurs when try to save [" + o + "] with given key: " + key);
        }
    }
}
