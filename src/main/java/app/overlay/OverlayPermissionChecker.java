/*
 * Checks and requests the overlay permission. hasPermission needs both the system setting and a
 * successful trial show of an overlay-type dialog, and records start and then success or failure
 * through PermissionStats. The callback form of requestPermission answers at once from that check,
 * and the Activity form hands off to PermissionActivityLauncher. createRequest builds an
 * OverlayPermissionRequester bound to this checker.
 */
package app.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import app.permission3.callback.PermissionCallback2;
import app.permission.PermissionStats;
import app.permission.PermissionTrace;
import app.permission3.PermissionCheckBuilder;

public class OverlayPermissionChecker extends PermissionCheckBuilder<OverlayPermissionRequester> {

    public OverlayPermissionChecker(Context context) {
        super(context);
    }

    @Override
    public boolean hasPermission() {
        PermissionStats.checkWindowStart(context);
        boolean hasPermission = canDrawOverlays(context) && canShowOverlayDialog(context);
        if (hasPermission) {
            PermissionStats.checkWindowSuccess(context);
        } else {
            PermissionStats.checkWindowFailed(context);
        }

        return hasPermission;
    }

    /**
     * Nothing is called for a null listener. If onGranted throws, onDenied is called next, so one
     * listener can receive both callbacks.
     */
    @Override
    public void requestPermission(PermissionCallback2 listener) {
        if (listener == null) {
            return;
        }
        if (hasPermission()) {
            try {
                PermissionStats.requestWindowSuccess(context);
                listener.onGranted();
            } catch (Exception e) {
                listener.onDenied();
            }
        } else {
            PermissionStats.requestWindowFailed(context);
            listener.onDenied();
        }
    }

    @Override
    public void requestPermission(Activity activity, int requestCode) {
        PermissionActivityLauncher.launch(activity, requestCode);
    }

    /**
     * 尝试显示一个悬浮窗类型的对话框，以确认悬浮窗权限确实可用
     */
    public final boolean canShowOverlayDialog(Context context) {
        if (context == null) {
            return false;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        try {
            dialog.show();
        } catch (Exception e) {
            PermissionTrace.reportCanDrawOverlaysFailed(context);
            return false;
        } finally {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return true;
    }

    /**
     * Settings.canDrawOverlays needs API level 23, and the annotation only silences the lint
     * warning.
     */
    @SuppressLint("NewApi")
    public final boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * onRequest runs on the new request before it is returned.
     */
    @Override
    public OverlayPermissionRequester createRequest(PermissionCallback2 callback) {
        OverlayPermissionRequester request = new OverlayPermissionRequester(this);
        request.setListener(callback);
        request.onRequest();
        return request;
    }
}
