/*
 * Debounces clicks across the app through one shared static timestamp: allowClick passes at most
 * once per 500 ms and records the time of each accepted click.
 */
package app.util3;

/**
 * 连续点击时过滤快速点击 并记录点击时间
 */
public class ClickThrottle {

    /**
     * 记录最后一次点击时间
     */
    public static long lastClickTime = 0;

    /**
     *点击时间间隔
     */
    public static final long INTERVAL = 500;

    /**
     * 判断和上次点击时间差是否满足要求
     *
     * @return 是否满足要求
     */
    public static boolean allowClick() {
        // Math.abs also blocks a click when the clock stepped back less than 500 ms.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < INTERVAL){
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

}
