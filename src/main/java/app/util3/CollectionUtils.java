/*
 * Null-tolerant checks and sizes for collections, maps and arrays. Every emptiness check treats
 * null like empty, and the size getters return 0 for null, so callers can skip their own null
 * checks.
 */
package app.util3;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * 判断 Map 是否包含键
     */
    public static boolean containsKeySafe(Map map, Object key) {
        // A null or empty map short-circuits to false before containsKey runs.
        return !isMapEmpty(map) && map.containsKey(key);
    }

    /**
     * 判断集合是否为空。
     *
     * @return 集合为空，返回true，否则false
     */
    public static boolean isCollectionEmpty(Collection collection) {
        if (null == collection || collection.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 判断 map 是否为空
     */
    public static boolean isMapEmpty(Map map) {
        return null == map || map.isEmpty();
    }

    /**
     * 判断 int 数组是否为空
     */
    public static boolean isIntArrayEmpty(int[] intArray) {
        return null == intArray || intArray.length <= 0;
    }

    /**
     * 数组是否为空
     */
    public static boolean isObjectArrayEmpty(Object[] objectArray) {
        return null == objectArray || objectArray.length <= 0;

    }

    /**
     * 判断集合是否为 null。
     *
     * @return 集合为 null，返回true，否则false
     */
    public static boolean isCollectionNull(Collection collection) {
        // Unlike isCollectionEmpty, an empty but non-null collection returns false here.
        if (null == collection) {
            return true;
        }
        return false;
    }

    /**
     *  获取 List 元素数量
     */
    public static int getListSize(List<?> list){
        // A null list gives 0 instead of throwing.
        return isCollectionEmpty(list) ? 0 : list.size();
    }
    /**
     * 获取 ，map 元素数量
     */
    public static int getMapSize(Map map){
        return isMapEmpty(map) ? 0 : map.size();
    }
}
