/*
 * Runs a check described by a PermissionCheckBuilder and reports to a PermissionCallback2 on the
 * main thread. onRequest reports granted at once when the builder already has the permission;
 * otherwise the listener may intercept, and if it does not, execute starts the system request.
 * When results arrive, dispatchResult hands the listener back to the builder's requestPermission.
 * Callbacks only fire when setListener was called first, since each one checks for a null
 * listener.
 */
package app.permission3;

import app.permission.MainThread2;
import app.permission3.callback.PermissionCallback2;

/**
 * 根据传入的permission callback,来做不同的处理
 * 此request 传入callback
 * 需要调用setListener
 */
public abstract class PermissionCheckRequest<T extends PermissionCheckBuilder> extends BasePermissionRequest {

    public PermissionCallback2 listener;
    public T builder;

    public PermissionCheckRequest(T builder) {
        super(builder.getContext());
        this.builder = builder;
    }

    @Override
    public void onRequest() {
        if (builder.hasPermission()) {
            onGranted();
        } else {
            if (listener == null || !listener.interceptRequest(context, this)) {
                execute();
            }
        }
    }

    public void onGranted() {
        MainThread2.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGranted();
                }
            }
        });
    }


    @Override
    public void onCancel() {
        MainThread2.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public PermissionCheckRequest setListener(PermissionCallback2 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The permission and grant arrays are not read; the builder's requestPermission produces the
     * outcome.
     */
    @Override
    public void dispatchResult(String[] permissions, int[] grantResults) {
        MainThread2.runOnMain(new Runnable() {
            @Override
            public void run() {
                builder.requestPermission(listener);
            }
        });
    }
}
