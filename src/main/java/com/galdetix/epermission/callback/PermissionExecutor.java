package com.galdetix.epermission.callback;

/**
 * The part of a request that runs it and receives its outcome from PermissionActivity.
 */
public interface PermissionExecutor {

    /** The request screen was left without an answer. */
    void cancel();

    /** Starts the request (normally through PermissionActivity.requestPermissions). */
    void execute();

    /**
     * The answer came back. For a runtime prompt the arrays are the system's; after a settings
     * screen both are null and the request checks the state again itself.
     */
    void dispatchResult(String[] permissions, int[] grantResults);
}
