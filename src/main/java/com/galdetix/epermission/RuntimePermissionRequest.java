/*
 * Runs one permission request over a list of permission groups and reports each group as granted
 * or denied once. start reads the current state and, if something is missing, shows the first
 * missing group's explanation dialog or calls execute directly, which hands this object to
 * PermissionActivity. requestPermission then asks the system, or opens the app settings page once
 * settingsStep is set. dispatchResult updates the granted set, then either finishes or, when a
 * permission can no longer be prompted for, offers the settings dialog. All steps share the
 * permissions and granted sets, and finished stops any second report.
 */
package com.galdetix.epermission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.RequestListener;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsTipDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.model.ResourceConfig;
import app.permission.PermissionLogger;
import app.permission.PermissionTrace;
import app.permission2.PermissionRequestCodes;
import permissiondialog.DialogAssets;

/**
 * One runtime permission request made by EPermission.requestPermission: explanation dialog, system
 * prompt, settings dialog and settings page, then a single report to the callback.
 */
final class RuntimePermissionRequest implements RequestListener, PermissionExecutor {

    static final String TAG_START = "epermission_start";
    static final String TAG_SETTING = "epermission_setting";

    final FragmentActivity host;
    final IPermissionCallback callback;
    /**
     * Never null after construction: a null array becomes empty, and null entries are skipped
     * wherever the groups are walked.
     */
    final ResourceConfig[] groups;
    /** Every permission of the groups, in order, without repeats. */
    final Set<String> permissions = new LinkedHashSet<>();
    /**
     * The subset of permissions currently known to be granted, rebuilt by refreshFromSystem or
     * patched from prompt results.
     */
    final Set<String> granted = new HashSet<>();
    /** The screen the system was asked from, for the "ask again" check. */
    Activity requestActivity;
    /** True while the request goes through the settings page rather than the system prompt. */
    boolean settingsStep;
    /**
     * Set by finish or by a dialog refusal the host handles itself; once set, dispatchResult and
     * finish do nothing.
     */
    boolean finished;

    RuntimePermissionRequest(FragmentActivity host, IPermissionCallback callback, ResourceConfig[] groups) {
        this.host = host;
        this.callback = callback;
        this.groups = groups != null ? groups : new ResourceConfig[0];
        // Flattens all groups' urls into the ordered set, so a permission in two groups is asked
        // once: groups [A,B] and [A,C] give A, B, C.
        for (ResourceConfig group : this.groups) {
            String[] urls = group != null ? group.getUrls() : null;
            if (urls != null) {
                for (String permission : urls) {
                    if (permission != null) {
                        permissions.add(permission);
                    }
                }
            }
        }
    }

    void start() {
        refreshFromSystem();
        // Nothing missing, for example everything already granted or no permissions at all:
        // reports with forever false and shows no dialog.
        if (missing().isEmpty()) {
            finish(false);
            return;
        }
        DialogAssets startInfo = firstAssets(true);
        // If there are no start assets or the dialog cannot be shown, the request goes straight to
        // the system prompt.
        if (startInfo != null && showStartDialog(startInfo)) {
            return;
        }
        execute();
    }

    @Override
    public void execute() {
        PermissionActivity.requestPermissions(host, this);
    }

    @Override
    public void requestPermission(Activity activity) {
        requestActivity = activity;
        // After the settings dialog's positive button, the same execute path opens the settings
        // page instead of the prompt.
        if (settingsStep) {
            openSettings(activity);
            return;
        }
        // Only permissions still missing are asked for.
        String[] missing = missing().toArray(new String[0]);
        if (activity instanceof PermissionActivity) {
            ((PermissionActivity) activity).requestRuntimePermissions(missing);
        } else {
            ActivityCompat.requestPermissions(activity, missing, PermissionActivity.REQUEST_CODE_RUNTIME);
        }
    }

    @Override
    public void dispatchResult(String[] resultPermissions, int[] grantResults) {
        if (finished) {
            return;
        }
        // Without result arrays, or after the settings page, the system state is re-read instead
        // of using the arrays.
        if (resultPermissions == null || grantResults == null || settingsStep) {
            refreshFromSystem();
        } else {
            // Stops at the shorter array, so arrays of different lengths cannot overrun.
            for (int i = 0; i < resultPermissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(resultPermissions[i]);
                } else {
                    granted.remove(resultPermissions[i]);
                }
            }
        }
        List<String> missing = missing();
        if (missing.isEmpty()) {
            finish(false);
            return;
        }
        if (settingsStep) {
            // Still refused after the settings page: only the settings page could grant it.
            finish(true);
            return;
        }
        boolean forever = false;
        // A missing permission for which the system would not show a rationale counts as
        // permanently refused, and with no requestActivity every missing one does. Example: camera
        // refused with rationale true and contacts refused with rationale false gives forever
        // true.
        for (String permission : missing) {
            if (requestActivity == null
                    || !ActivityCompat.shouldShowRequestPermissionRationale(requestActivity, permission)) {
                forever = true;
                break;
            }
        }
        if (forever) {
            DialogAssets settingInfo = firstAssets(false);
            // If there are no settings assets or the dialog cannot be shown, the request ends and
            // reports the forever value.
            if (settingInfo != null && showSettingDialog(settingInfo)) {
                return;
            }
        }
        finish(forever);
    }

    @Override
    public void cancel() {
        finish(false);
    }

    boolean showStartDialog(DialogAssets info) {
        // Uses the host's dialog from the assets, otherwise a default tip dialog with the SDK's
        // own positive and negative labels.
        final AbstractPmsDialog dialog = info.dialog != null ? info.dialog : PmsTipDialog.create(info, "去授权", "取消");
        dialog.setInnerClickListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View view) {
                dialog.dismissSafely();
                endByDialog(dialog, false);
            }

            @Override
            public void onPositiveClick(View view) {
                dialog.dismissSafely();
                execute();
            }
        });
        return dialog.showSafely(host, TAG_START);
    }

    boolean showSettingDialog(DialogAssets info) {
        final AbstractPmsDialog dialog = info.dialog != null ? info.dialog : PmsTipDialog.create(info, "去设置", "取消");
        dialog.setInnerClickListener(new OnConfirmClickListener() {
            @Override
            public void onNegativeClick(View view) {
                dialog.dismissSafely();
                endByDialog(dialog, true);
            }

            @Override
            public void onPositiveClick(View view) {
                dialog.dismissSafely();
                // Must be set before execute so that requestPermission opens settings. The next
                // dispatchResult then re-reads the system and ends the request either way.
                settingsStep = true;
                execute();
            }
        });
        return dialog.showSafely(host, TAG_SETTING);
    }

    /** A dialog's negative button: the host answers through its own listener, else the SDK. */
    void endByDialog(AbstractPmsDialog dialog, boolean forever) {
        // If the host has its own listener, the request is closed without calling the callback.
        // Otherwise the refusal is reported, with forever true for the settings dialog.
        if (dialog.hasHostListener()) {
            finished = true;
        } else {
            finish(forever);
        }
    }

    void openSettings(Activity activity) {
        try {
            // Opens the app's detail page in system settings, expecting a result with the settings
            // request code. A failure is only logged and traced here.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, PermissionRequestCodes.REQUEST_CODE_SETTINGS);
        } catch (Exception e) {
            PermissionLogger.warn("app settings: " + e.getMessage());
            PermissionTrace.reportStartPermissionSettingFailed(activity);
        }
    }

    /** The first explanation (start) or settings (end) assets of a group still missing a permission. */
    DialogAssets firstAssets(boolean start) {
        // Groups are tried in order, skipping fully granted ones, so the first group that still
        // needs something and has assets supplies the dialog.
        for (ResourceConfig group : groups) {
            if (group == null || isGroupGranted(group)) {
                continue;
            }
            DialogAssets assets = start ? group.startListener : group.endListener;
            if (assets != null) {
                return assets;
            }
        }
        return null;
    }

    /**
     * Rebuilds granted from scratch through EPermission.isGranted, so a revoked permission drops
     * out.
     */
    void refreshFromSystem() {
        granted.clear();
        for (String permission : permissions) {
            if (EPermission.isGranted(host, permission)) {
                granted.add(permission);
            }
        }
    }

    /**
     * Keeps the insertion order of permissions.
     */
    List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!granted.contains(permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * A group with no urls, or only null entries, counts as granted.
     */
    boolean isGroupGranted(ResourceConfig group) {
        String[] urls = group.getUrls();
        if (urls != null) {
            for (String permission : urls) {
                if (permission != null && !granted.contains(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    void finish(boolean forever) {
        if (finished) {
            return;
        }
        finished = true;
        List<ResourceConfig> grantedGroups = new ArrayList<>();
        List<ResourceConfig> deniedGroups = new ArrayList<>();
        for (ResourceConfig group : groups) {
            if (group == null) {
                continue;
            }
            if (isGroupGranted(group)) {
                grantedGroups.add(group);
            } else {
                deniedGroups.add(group);
            }
        }
        if (callback != null) {
            // forever is reported only when some group is denied, so an all-granted result never
            // carries it.
            callback.onRequestPermissionResult(grantedGroups.toArray(new ResourceConfig[0]),
                    deniedGroups.toArray(new ResourceConfig[0]), forever && !deniedGroups.isEmpty());
        }
    }
}
