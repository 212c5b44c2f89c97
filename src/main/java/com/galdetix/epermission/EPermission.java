package com.galdetix.epermission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.List;

import app.model.ResourceConfig;
import app.permission.PermissionLogger;
import app.permission2.PermissionSpUtils;
import app.permission2.SpKeys;

/**
 * Entry of the permission SDK: the privacy consent dialog and its stored answer, and runtime
 * permission checks and requests with their explanation and settings dialogs.
 */
public class EPermission {

    /**
     * Hands the SDK the application context for its stored flags. The other entry points do the
     * same with the context they get, so this only makes it available earlier.
     */
    public static void init(Application application) {
        PermissionSpUtils.init(application);
    }

    /** Whether the user agreed to the privacy dialog shown by this SDK. */
    public static boolean isPrivacyAgreed(Context context) {
        PermissionSpUtils.init(context);
        return !PermissionSpUtils.getBoolean(SpKeys.SHOW_PRIVACY_AGREEMENT, true);
    }

    /** Stores (or clears) the user's consent. */
    public static void setPrivacyAgreed(Context context, boolean agreed) {
        PermissionSpUtils.init(context);
        PermissionSpUtils.putBoolean(SpKeys.SHOW_PRIVACY_AGREEMENT, !agreed);
    }

    /**
     * True when the privacy dialog has to be shown: consent is not stored yet, or the config forces
     * the dialog (forceShow, or userFromUpdateShow for a policy update the user opened).
     */
    public static boolean checkPrivacyDialogIfNeed(Context context, PrivacyConfig config) {
        if (config != null && (config.forceShow || config.userFromUpdateShow)) {
            return true;
        }
        return !isPrivacyAgreed(context);
    }

    /**
     * Shows the privacy consent dialog when {@link #checkPrivacyDialogIfNeed} says so, otherwise
     * reports consent at once. Agree stores consent and reports onAgreeClick then
     * onPrivacyAndProtocolAgreed. Disagree shows the retention dialog (privacyWarningUIConfig) when
     * there is one; refusing that too (or disagreeing with none) reports onDisagreeClick. The
     * document links report their clicks and leave the dialog open. A dialog that cannot be shown
     * reports onError.
     */
    public static void checkAndShowPrivacyDialogIfNeed(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        PermissionSpUtils.init(activity);
        PrivacyConfig privacyConfig = config != null ? config : new PrivacyConfig();
        if (!checkPrivacyDialogIfNeed(activity, privacyConfig)) {
            if (callback != null) {
                callback.onPrivacyAndProtocolAgreed();
            }
            return;
        }
        try {
            new PrivacyDialogFlow(activity, privacyConfig, callback).show();
        } catch (Exception e) {
            PermissionLogger.error("privacy dialog: " + e.getMessage());
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /** Whether every given permission is granted (true for none). */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        return context != null && permission != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Splits the permissions into those granted and those still to request, and reports both at
     * once.
     */
    public static void checkPermission(Context context, IPermissionCheckCallback callback, String... permissions) {
        List<String> has = new ArrayList<>();
        List<String> need = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (isGranted(context, permission)) {
                    has.add(permission);
                } else {
                    need.add(permission);
                }
            }
        }
        if (callback != null) {
            callback.onCheckResult(has.toArray(new String[0]), need.toArray(new String[0]));
        }
    }

    /**
     * Requests the permissions of the given groups (each ResourceConfig's urls).
     * <ol>
     * <li>All granted already: reported at once.</li>
     * <li>Otherwise the first missing group's startListener, if any, is shown first as an
     * explanation (its own dialog, or the SDK's plain one); its positive button goes on to the
     * system prompt, its negative button ends the request (reported as refused, unless the host set
     * its own click listener on that dialog, which then answers for it).</li>
     * <li>The system prompt is asked from PermissionActivity.</li>
     * <li>Refused for good (the system would not ask again): the first refused group's endListener,
     * if any, is shown (its own dialog, or the SDK's plain one); its positive button opens the
     * app's settings page, and the state found on return is reported with forever true.</li>
     * </ol>
     * The callback gets each group in the granted or the refused array, once.
     */
    public static void requestPermission(FragmentActivity activity, IPermissionCallback callback, ResourceConfig... groups) {
        if (activity == null) {
            return;
        }
        PermissionSpUtils.init(activity);
        new RuntimePermissionRequest(activity, callback, groups).start();
    }

    static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
