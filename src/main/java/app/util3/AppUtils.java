/*
 * Groups unrelated device and text helpers: collapsing the status bar by reflection, masking
 * account strings for display, rendering installed app icons to bitmaps, validating phone numbers
 * and emails, and checking or opening the notification listener settings. Methods that take a
 * nullable Context fall back to AppRuntime.getContext(), and failures are caught and turned into
 * null or false rather than thrown. maskAccount relies on isPhoneLength and isEmail to choose its
 * masking rule. openNotificationSettings relies on isNotificationListenerEnabled to decide whether
 * the settings page is needed.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bootstrap.AppRuntime;
import app.common.ActivityStateChecker;

public class AppUtils {
    public static final String TAG = "a";

    @SuppressLint("WrongConstant")
    public static void collapseStatusBar(Context context) {
        if (context == null) {
            context = AppRuntime.getContext();
        }
        // The status bar service is fetched by its string name and collapsePanels is looked up by
        // reflection, so any lookup or invoke failure is only printed and the panel stays open.
        Object statusBarManager = context.getSystemService("statusbar");//获取状态栏服务
        try {
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManagerClass.getMethod("collapsePanels");
            collapse.setAccessible(true);
            //手动调用服务里的collapsePanels方法即可收起通知栏
            collapse.invoke(statusBarManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 数据脱敏
     */
    public static String maskAccount(String source) {
        // The rule is chosen by the shape of the input. Eleven digits keep the first three and
        // last four around four asterisks, e.g. 13812345678 becomes 138****5678. An email keeps up
        // to three local-part characters. A name with the qq prefix masks the part after its
        // underscore. Anything else comes back unchanged, and null or empty input yields "".
        StringBuilder desensitization = new StringBuilder();
        if (!TextUtils.isEmpty(source)) {
            if (isPhoneLength(source)) {//手机号
                desensitization.append(source.substring(0, 3)).append("****")
                        .append(source.substring(source.length() - 4, source.length()));
            } else if (isEmail(source)) {//邮箱
                String[] strs = source.split("@");
                // A split that does not yield exactly two parts returns the input unmasked.
                if (strs.length != 2) {
                    return source;
                } else {
                    String first = strs[0].length() < 3 ? strs[0] : strs[0].substring(0, 3) + "***";
                    return desensitization.append(first).append("@").append(strs[1]).toString();
                }
            } else if (!TextUtils.isEmpty(source) && source.toLowerCase(Locale.getDefault()).startsWith("qq用户")) {//qq名称
                String[] strs = source.split("_");
                if (strs.length != 2) {
                    return source;
                } else {
                    // For the part after the underscore, more than three characters keep the first
                    // three plus ***, and more than six also append the last character. For
                    // example, abcdefg gives abc***g, abcde gives abc***, and abc stays abc.
                    String first = strs[1].length() > 3 ? strs[1].substring(0, 3) + "***" : strs[1];
                    String end = strs[1].length() > 6 ? strs[1].substring(strs[1].length() - 1, strs[1].length()) : "";
                    return desensitization.append(strs[0]).append("_").append(first).append(end).toString();
                }
            } else {//其余帐号
                return source;
            }
            // Only the phone branch reaches this return; the other branches return directly.
            return desensitization.toString();
        } else {
            return "";
        }
    }

    /**
     * Draws the package's icon at its intrinsic size into a new bitmap; returns null when pkgName
     * is null, the package is unknown, or drawing fails.
     */
    public static Bitmap getAppIcon(Context context, String pkgName) {

        if (context == null) {
            context = AppRuntime.getContext();
        }
        PackageManager pm = context.getPackageManager();
        Bitmap iconBitmap = null;
        if (pkgName != null) {
            try {
                Drawable icon = pm.getApplicationIcon(pkgName);
                int width = icon.getIntrinsicWidth();
                int height = icon.getIntrinsicHeight();
                // Opaque icons use RGB_565 at two bytes per pixel; icons with any transparency
                // need four-byte ARGB_8888 to keep alpha.
                Bitmap.Config config = icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                // A drawable with no intrinsic size reports -1, which makes createBitmap throw;
                // the catch then leaves the result null.
                iconBitmap = Bitmap.createBitmap(width, height, config);
                icon.setBounds(0, 0, width, height);
                Canvas canvas = new Canvas(iconBitmap);
                icon.draw(canvas);
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
        return iconBitmap;
    }


    /**
     * Renders the icon at its intrinsic size, then stretches it to exactly width by height, so the
     * aspect ratio follows the request; a 96x96 icon asked for 48x48 scales by 0.5 on both axes.
     * It returns null on any failure.
     */
    public static Bitmap getScaledAppIcon(@NonNull String pkgName, int width, int height) {

        PackageManager pm = AppRuntime.getContext().getPackageManager();
        Bitmap bitmap = null;
        Bitmap resizeBmp = null;
        try {
            Drawable icon = pm.getApplicationIcon(pkgName);
            if (icon != null) {
                int ivWidth = icon.getIntrinsicWidth();
                int ivHeight = icon.getIntrinsicHeight();
                Bitmap.Config config = icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                bitmap = Bitmap.createBitmap(ivWidth, ivHeight, config);
                icon.setBounds(0, 0, ivWidth, ivHeight);
                Canvas canvas = new Canvas(bitmap);
                icon.draw(canvas);

                Matrix matrix = new Matrix();
                float scaleWidth = ((float) width / ivWidth);
                float scaleHeight = ((float) height / ivHeight);
                matrix.postScale(scaleWidth, scaleHeight);
                // The final true enables bilinear filtering, which smooths the image when it is
                // downscaled.
                resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, ivWidth, ivHeight, matrix, true);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // 回收未缩放的原图
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return resizeBmp;
    }

    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * An unknown package makes getPackageInfo throw NameNotFoundException, which is printed and
     * gives false.
     */
    public static boolean isPackageInstalled(Context context, String pckName) {
        try {
            String packageName = context.getPackageManager().getPackageInfo(pckName, 0).packageName;
            if (!TextUtils.isEmpty(packageName) && packageName.equals(pckName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 判断手机号是否合法
     * */
    public static boolean isPhoneNumber(String phoneNum) {
        // Anything other than 11 characters is rejected before the regex runs. The pattern then
        // needs 13, 14 or 17 with any third digit, or 15 or 18 with any third digit but 4,
        // followed by eight digits.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            return false;
        }
        String regExpThree = "^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$";
        Pattern mobile = Pattern.compile(regExpThree);
        Matcher m = mobile.matcher(phoneNum);
        return m.matches();
    }

    /**
     * 是否存在 "通知使用权" 设置页
     */
    public static boolean hasNotificationSettings() {
        // True when some activity resolves the listener-settings intent; a resolution error is
        // swallowed and reads as absent.
        ActivityInfo info = null;
        try {
            info = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                    .resolveActivityInfo(AppRuntime.getContext().getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Throwable e) {
        }
        return info != null;
    }

    /**
     * 用户是否授权 "通知" 权限
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isNotificationListenerEnabled() {
        try {
            // True only when this app's own package is among the enabled notification listeners;
            // any error reads as false.
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(AppRuntime.getContext());
            if (packageNames.contains(AppRuntime.getContext().getPackageName())) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 纯数字
     */
    public static boolean isDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // [0-9]* also matches an empty string, but empty input is rejected above, so true means
        // one or more ASCII digits and nothing else.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 是否是11位纯数字的手机号
     */
    public static boolean isPhoneLength(String phone) {
        // Unlike isPhoneNumber, no prefix rule applies: any 11 ASCII digits pass, and maskAccount
        // uses this looser test.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return false;
        }
        return isDigits(phone);
    }


    /**
     * 开启 "通知使用权" 设置页面
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean openNotificationSettings(Activity activity) {
        // Returns true only when the settings page was started. Permission already granted, an
        // invalid activity, or a throwing startActivity all give false.
        if (ActivityStateChecker.isActivityInvalid(activity)) return false;
        try {
            //当前用户是否授权
            if (!isNotificationListenerEnabled()) {
                activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

}
