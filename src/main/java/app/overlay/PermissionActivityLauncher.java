package app.overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.PermissionLogger;
import app.permission.PermissionTrace;

/**
 * Opens the system screen where the user allows this app to draw over other apps, for a result, so
 * the caller can check the permission again when the user comes back.
 */
public class PermissionActivityLauncher {

    /**
     * Opens the overlay settings page of this app. If no screen answers that, the app's details page
     * is opened instead; if that fails too, nothing is opened and the failure is traced.
     */
    public static void launch(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            activity.startActivityForResult(intent, requestCode);
            return;
        } catch (Exception e) {
            PermissionLogger.warn("overlay settings: " + e.getMessage());
            PermissionTrace.reportStartFloatSettingFailed(activity);
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            PermissionLogger.warn("app settings: " + e.getMessage());
            PermissionTrace.reportStartPermissionSettingFailed(activity);
        }
    }
}
