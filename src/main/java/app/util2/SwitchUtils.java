/*
 * Reads boolean switches from a key-to-flag map. isEnabled treats a null map or a missing key as
 * off, while isDisabled is true only for a key that is present and mapped to false.
 */
package app.util2;

import java.util.Map;

/**
 * 开关帮助类*/
public class SwitchUtils
{
    /**
     * 开关是否开启, 没有对应的key时视为关闭
     */
    public static boolean isEnabled(String key, Map<String, Boolean> switchMap)
    {
        return switchMap != null &&
                !switchMap.isEmpty() &&
                switchMap.containsKey(key) &&
                switchMap.get(key);
    }

    /**
     * 判断开关是否明确关闭
     */
    public static boolean isDisabled(String key, Map<String, Boolean> switchMap)
    {
        return switchMap.containsKey(key) && !switchMap.get(key);
    }
}
