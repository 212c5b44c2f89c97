/*
 * Null-safe emptiness checks: a null collection or map counts as empty. isEmptyMap and both
 * isNotEmpty forms delegate to isEmpty.
 */
package app.util2;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空工具类
 */
public class ListUtils
{
    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection)
    {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map)
    {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map)
    {
        return !isEmpty(map);
    }

    public static boolean isEmptyMap(Map<?, ?> map)
    {
        return isEmpty(map);
    }
}
