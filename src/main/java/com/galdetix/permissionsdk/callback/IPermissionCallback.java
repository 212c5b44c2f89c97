package com.galdetix.permissionsdk.callback;

import app.model.ResourceConfig;

/**
 * Result of EPermission.requestPermission, called once on the main thread. Each requested
 * ResourceConfig (a group of permissions in its urls) is in exactly one of the two arrays, the same
 * instance the caller passed: in the first when all of its permissions are granted, otherwise in the
 * second. Neither array is null.
 */
public interface IPermissionCallback {

    /**
     * @param grantedGroups groups whose permissions are all granted
     * @param deniedGroups  groups with at least one permission refused
     * @param forever       true when a refused permission can no longer be asked for (the system
     *                      no longer shows its prompt; only the settings page can grant it)
     */
    void onRequestPermissionResult(ResourceConfig[] grantedGroups, ResourceConfig[] deniedGroups, boolean forever);
}
