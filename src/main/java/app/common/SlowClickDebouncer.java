package app.common;

/**
 * function：方法频繁调用，主要用于方法的限制
 */

public class SlowClickDebouncer {
  /**
   * 点击的间隔的时间
   */
  public static final int intervalMillis = 2000;
  /**
   * 上一次点击的时间
   */
  public static long lastClickTime = 0;

  /**
   * 是否是快速点击
   */
  public static boolean isRapidClick() {
    // One window shared by all callers. Rejected calls don't extend it, so at most one call passes
    // per 2000 ms.
    long currentClickTime = System.currentTimeMillis();
    if (Math.abs(currentClickTime - lastClickTime)< intervalMillis) {
      return true;
    }
    lastClickTime = currentClickTime;
    return false;
  }
}
