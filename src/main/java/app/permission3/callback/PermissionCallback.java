package app.permission3.callback;

/**
 * Listener type carried by PermissionRequestBuilder and PermissionRequestWithConfig. Each builder
 * subclass reports its grant results to it in its own onResult; the type itself declares nothing.
 */
public interface PermissionCallback {
}
