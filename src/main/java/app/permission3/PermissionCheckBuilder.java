/*
 * Abstract base that holds a Context for permission-check builders; PermissionCheckRequest reads
 * it through getContext, calls hasPermission before any system request, and calls
 * requestPermission with its listener once results come back.
 */
package app.permission3;

import android.app.Activity;
import android.content.Context;

import app.permission3.callback.PermissionCallback2;

/**
 * 权限处理
 */
public abstract class PermissionCheckBuilder<T> {


    public Context context;

    public PermissionCheckBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract T createRequest(PermissionCallback2 listener);

    public abstract boolean hasPermission();

    public abstract void requestPermission(PermissionCallback2 listener);

    public abstract void requestPermission(Activity activity, final int requestCode);

}
