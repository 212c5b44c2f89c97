package callbacks;

import java.util.List;

/**
 * Result of privacy.PrivacyDialogHelper's consent and permission flows. The helper passes null
 * lists.
 */
public interface PermissionCallback {

    /**
     * The flow may go on: consent was given or is already stored, or the requested permission was
     * not refused.
     */
    void onPermissionsGranted(List<String> permissions);

    /**
     * The flow ended without the permission: it was refused, or its explanation dialog was
     * declined.
     */
    void onPermissionsDenied(List<String> permissions, List<String> mustHave);
}
