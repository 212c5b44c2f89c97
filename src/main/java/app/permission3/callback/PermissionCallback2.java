package app.permission3.callback;

import android.content.Context;

import app.permission3.PermissionCheckRequest;

/**
 * Listener of a special-permission check (notifications, notification listener, overlay) made
 * through a PermissionCheckBuilder. The outcome methods are called on the main thread.
 */
public interface PermissionCallback2 {

    /** The permission is on. */
    void onGranted();

    /** The permission is still off after the request. */
    void onDenied();

    /** The request screen was left without a result. */
    void onCancel();

    /**
     * Called before the settings screen is opened while the permission is off. Returning true
     * keeps the request here (the listener may call {@code request.execute()} itself later, for
     * example after its own explanation); false lets the request open the settings screen now.
     */
    boolean interceptRequest(Context context, PermissionCheckRequest request);
}
