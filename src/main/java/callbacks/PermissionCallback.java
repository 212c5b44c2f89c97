package callbacks;

import java.util.List;

/**
 * Result of privacy.PrivacyDialogHelper's consent and permission flows.
 * <p>
 * The helper reports with these two methods the other way round to their names: {@link #onDenied}
 * (one list) is the "go on" outcome (consent given or already stored, or the requested permission
 * was not refused), and {@link #onGranted} (two lists) is the "stopped" outcome (the permission was
 * refused, or its explanation dialog was declined). The helper passes null lists.
 */
public interface PermissionCallback {

    /**
     * The flow ended without the permission.
     */
    void onGranted(List<String> permissions, List<String> mustHave);

    /**
     * The flow may go on.
     */
    void onDenied(List<String> permissions);
}
