/*
 * Adjusts the status bar area of an Activity. It measures the bar, inserts a colored placeholder
 * view, pads content below the bar, makes the bar transparent and switches icons to dark on some
 * device brands. Brands are chosen by Build.BRAND. Two of them get reflection on vendor-specific
 * fields and methods; a failure there is printed and reported as false rather than thrown. The
 * measured height is cached in a static field shared by the placeholder and padding helpers.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.smart.library.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
  /**
   * Zero means not measured yet; once getStatusBarHeight stores a non-zero value, it is reused
   * without measuring again.
   */
  public static int statusBarHeight = 0;
  
  /**
   * 添加状态栏颜色视图
   * @param activity 当前Activity
   * @param color 状态栏颜色
   * @return 添加的视图
   */
  public static View addColorView(Activity activity, int color){
    if(activity == null) return null;
    ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
    
    View statusView = createColorView(activity, color);
    
    rootView.addView(statusView);
    
    return statusView;
  }
  
  /**
   * 创建颜色View
   * @param activity 当前Activity
   * @param color 颜色
   * @return 创建的View
   */
  public static View createColorView(Activity activity, int color) {
    // 这是一个占位的状态栏，在顶部，与下面的视图重叠。
    View statusView = new View(activity);
    // Full width and exactly one status bar tall, with the color as its background.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, 
        getStatusBarHeight());
    statusView.setLayoutParams(layoutParams);
    statusView.setBackgroundColor(color);
    return statusView;
  }
  
  /**
   * 设置状态栏图标的颜色
   * @param activity 应用的当前Activity
   * @param isDarkColor 是否深色图标
   */
  public static void setStatusBarDarkIcon(Activity activity, boolean isDarkColor) {
    if (activity == null) return;

    // Only the two brands compared here are handled; on any other brand the call has no effect.
    String manufacturer = Build.BRAND;
    if ("meizu".equalsIgnoreCase(manufacturer)) {
      setMeizuDarkIcon(activity.getWindow(), isDarkColor);
    } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
      setMiuiDarkIcon(activity.getWindow(), isDarkColor);
    }  
  }
  
  /**
   * 应用状态栏样式，根据不同厂商设置不同效果
   * @param activity 针对的Activity
   */
  public static void applyStatusBarStyle(Activity activity){
    if(activity == null) return;
    
    String manufacturer = Build.BRAND;
    // The first two brands get dark icons and the next two match but change nothing. The last gets
    // a placeholder in the library's status bar color, and unmatched brands are left untouched.
    if ("meizu".equalsIgnoreCase(manufacturer)) {
      setMeizuDarkIcon(activity.getWindow(), true);
    } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
      setMiuiDarkIcon(activity.getWindow(), true);
    } else if ("oppo".equalsIgnoreCase(manufacturer)) {
    } else if ("vivo".equalsIgnoreCase(manufacturer)) {
    } else if ("coolpad".equalsIgnoreCase(manufacturer)) {
      addColorView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
    }
  }
  
  /**
   * 为魅族手机设置深色的状态栏图标
   * @return 是否成功
   */
  public static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
    boolean result = false;
    String model = Build.MODEL;
    // m040 机型不做处理
    if(window != null && !"m040".equalsIgnoreCase(model)) {
      try {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both fields are looked up reflectively; where they do not exist getDeclaredField throws,
        // the exception is printed and false is returned.
        Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
        darkFlag.setAccessible(true);
        meizuFlags.setAccessible(true);
        int bit = darkFlag.getInt(null);
        int value = meizuFlags.getInt(lp);
        if(darkIcon) {
          // Sets or clears only the dark-icon bit and keeps the others: for value 0b0100 and bit
          // 0b0001, dark gives 0b0101 and light gives 0b0100.
          value |= bit;
        } else {
          value &= ~bit;
        }
        meizuFlags.setInt(lp, value);
        window.setAttributes(lp);
        result = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }
  
  /**
   * 获取状态栏高度
   * @return 状态栏的高度值
   */
  public static int getStatusBarHeight() {
    if (statusBarHeight == 0) {
      Context context = AppContext.getAppContext();
      Resources resources = context.getResources();
      // Uses the platform dimension status_bar_height, read through AppContext's shared context;
      // when it is absent, 24 dp converted by ScreenUtils.dpToPx is used.
      int id = resources.getIdentifier("status_bar_height", "dimen", "android");
      if (id > 0) {
        statusBarHeight = resources.getDimensionPixelSize(id);
      } else {
        statusBarHeight = ScreenUtils.dpToPx(24);
      }
    }
    return statusBarHeight;
  }
  
  /**
   * 将小米手机状态栏文字图标设置为深色
   * @param window 需要设置的窗口
   * @param darkIcon 是否把状态栏字体及图标颜色设置为深色
   * @return 是否成功
   */
  public static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {
    boolean result = false;
    if(window != null) {
      Class clazz = window.getClass();
      try {
        int darkModeFlag = 0;
        // The flag comes from a class loaded by name; where it does not exist Class.forName throws
        // and the method returns false.
        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        darkModeFlag = field.getInt(layoutParams);
        Method setExtraFlagsMethod = clazz.getMethod("setExtraFlags", int.class, int.class);
        if(darkIcon) {
          setExtraFlagsMethod.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
        } else {
          setExtraFlagsMethod.invoke(window, 0, darkModeFlag);//清除黑色字体
        } 
        result = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return result;
  }
  
  /**
   * 设置透明状态栏，isTranslucent 为 false 时同时使用深色状态栏图标
   * @param activity 当前activity
   * @param isTranslucent 是否透明
   */
  public static void setTranslucentStatusBar(Activity activity, boolean isTranslucent) {
    if(activity == null) return;
    
    Window w = activity.getWindow();
    if(w == null) return;
    
    // Non-translucent mode adds LIGHT_STATUS_BAR, which requests dark icons; both modes lay
    // content out under the status bar.
    int option = !isTranslucent ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    
    w.getDecorView().setSystemUiVisibility(option);
    
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect; color 0
    // is fully transparent.
    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    w.setStatusBarColor(0);
  }
  
  public static void setNavigationBarColor(Window w, int color){
    if(w != null){
      w.setNavigationBarColor(color);
    }
  }
  /**
   *此方法用来添加顶部间隙，确保顶部与statusbar不重叠
   */
  public static void applyStatusBarPadding(View target){
    if(target == null) return;
    int barHeight = getStatusBarHeight();
    // Top padding is replaced rather than added to, so any existing top padding is lost.
    target.setPadding(
        target.getPaddingLeft(),
        barHeight,
        target.getPaddingRight(),
        target.getPaddingBottom());
    // A fixed height of 48 px with a 72 px bar becomes 120 px, so the content keeps its 48 px
    // below the padding.
    if(target.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT &&
        target.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT){
      //设置矫正后高度，若原高度为占满或包裹则不动，否则不管原本高度是多少都设置为原高度+系统statusbar高度
      target.getLayoutParams().height += barHeight;
    }

  }
}
