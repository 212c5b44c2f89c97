/*
 * Abstract base holding a Context for builders that wrap a PermissionCallback; besides starting a
 * request from a listener, or from an Activity with a request code, it receives the raw grant
 * results through onResult.
 */
package app.permission3;

import android.app.Activity;
import android.content.Context;

import app.permission3.callback.PermissionCallback;

public abstract class PermissionRequestBuilder<T> {

    public Context context;

    public PermissionRequestBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract T createRequest(PermissionCallback listener);

    public abstract void requestPermission(PermissionCallback listener);

    public abstract void requestPermission(Activity activity, final int requestCode);

    public abstract void onResult(int[] grantResults, PermissionCallback listener);

}
