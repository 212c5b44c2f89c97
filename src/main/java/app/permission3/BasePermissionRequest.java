/*
 * Base for permission requests that act as their own executor: execute passes this object and the
 * stored context to PermissionActivity.requestPermissions, and cancel is routed to the subclass's
 * onCancel.
 */
package app.permission3;

import android.content.Context;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.RequestListener;

public abstract class BasePermissionRequest implements RequestListener, PermissionExecutor {

    public static final int REQUEST_CODE = 1;

    public Context context;

    public BasePermissionRequest(Context context) {
        this.context = context;
    }

    @Override
    public void cancel() {
        // Cancelling only forwards here; each subclass decides how the cancellation is reported.
        onCancel();
    }

    @Override
    public void execute() {
        PermissionActivity.requestPermissions(context, this);
    }

    public abstract void onCancel();

    public abstract void onRequest();
}
