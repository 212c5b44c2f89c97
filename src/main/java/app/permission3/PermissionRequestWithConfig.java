/*
 * Request base that stores its builder, the permissions to ask for and a PermissionCallback; the
 * fluent setters return this so they can be chained after construction, and the context comes from
 * the builder.
 */
package app.permission3;

import app.permission3.callback.PermissionCallback;

/***
 * 此request封装了permission 和 listener
 */
public abstract class PermissionRequestWithConfig<T extends PermissionRequestBuilder> extends BasePermissionRequest {

    public T builder;
    public String[] permissions;
    public PermissionCallback listener;

    public PermissionRequestWithConfig(T builder) {
        super(builder.getContext());
        this.builder = builder;
    }

    public PermissionRequestWithConfig setListener(PermissionCallback listener) {
        this.listener = listener;
        return this;
    }

    public PermissionRequestWithConfig setPermissions(final String... permissions) {
        this.permissions = permissions;
        return this;
    }
}
