package com.galdetix.permissionsdk.callback;

/**
 * Result of EPermission.checkPermission, called at once on the calling thread. Both arrays keep the
 * order of the checked permissions and are never null.
 */
public interface IPermissionCheckCallback {

    void onCheckResult(String[] hasPermissions, String[] needRequestPermissions);
}
