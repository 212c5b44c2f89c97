/*
 * Static entry point for the local key-value cache that forwards every call to one shared
 * MmkvStore. The readers catch and print any exception and fall back to null or a new empty
 * collection, so a read never throws to callers. put does not catch.
 */
package app.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供本地缓存存取功能。
 */
public class CacheFacade {

    /**
     * Created when the class is first loaded, which opens the MMKV store, so MMKV has to be
     * initialized before CacheFacade is first touched.
     */
    public static MmkvStore store = new MmkvStore();

    public static <T> T get(String key, Class<T> aClass) {
        try {
            return store.getObject(key, aClass, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> getList(String key, Class<T> claz){
        try {
            return store.getList(key,claz);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static <T> Map<String,T> getMap(String key,Class<T> claz){
        try {
            return store.getMap(key,claz);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    public static <T> Set<T> getSet(String key,Class<T> claz){
        try {
            return store.getSet(key,claz);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  new HashSet<>();
    }

    public static void put(String key, String value) {
        store.putString(key, value);
    }


    public static void remove(String key) {
        try {
            store.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void putObject(String key, Object o) {
        // Read once into a local so that the null check and the call use the same instance even if
        // the public field is reassigned between them.
        MmkvStore current = store;
        if (current != null) {
            current.putObject(key,o);
        }
    }
}
