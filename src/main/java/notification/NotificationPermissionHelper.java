/*
 * Decides when to ask the user to turn notifications on and opens the related screens. The dialog
 * is allowed only when notifications are off and at least seven days have passed since the time
 * that recordDialogShown stores. showPermissionDialog shows the dialog and stores that time.
 */
package notification;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.melvinex.core.framework.ActivityNavigator;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.AppContextUtil;
import com.ixdatra.notification.NotificationPermissionDialog;

import app.common.DateUtils3;

public class NotificationPermissionHelper {

    /**
     * 打开通知设置页面
     */
    public static void openNotificationSettings(Context context) {

        if (context == null) return;

        // Any failure to start the settings screen is caught and printed, so the caller sees no
        // exception.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("android.provider.extra.APP_PACKAGE",
                    context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);

            ActivityNavigator.startIntent(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否需要显示权限申请弹窗
     */
    public static boolean shouldShowPermissionDialog() {
        if (NotificationManagerHolder.areNotificationsEnabled()) {
            return false;
        }
        long lastShowTime = SharedPrefAccessor.getInstance().getLong("collect_notification_dialog_show");
        int pastDays = DateUtils3.getDaysAgoClamped(lastShowTime);
        // Only a count of 7 or more allows the dialog: 6 blocks it, 7 shows it.
        return pastDays >= 7;
    }

    /**
     * 弹窗展示之后，记录弹窗状态，赋值最后展示时间
     */
    public static void recordDialogShown() {
        SharedPrefAccessor.getInstance().saveLong("collect_notification_dialog_show", System.currentTimeMillis());
    }


    /**
     * 显示权限申请弹窗
     */
    public static void showPermissionDialog(FragmentActivity activity) {
        if (!AppContextUtil.isFragmentActivityAlive(activity)) {
            return;
        }
        final NotificationPermissionDialog dialog = new NotificationPermissionDialog();
        dialog.show(activity.getSupportFragmentManager(), "notification");

        // The time is saved right after show is called, so the seven-day wait begins whatever the
        // user then does with the dialog.
        recordDialogShown();
    }
}
