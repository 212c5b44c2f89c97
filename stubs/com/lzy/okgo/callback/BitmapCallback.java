/*
 * Stand-in for com.lzy.okgo.callback.BitmapCallback (OkGo 3): receives the bitmap of a request,
 * or its failure.
 */
package com.lzy.okgo.callback;

import android.graphics.Bitmap;

import com.lzy.okgo.model.Response;

public abstract class BitmapCallback {

    public abstract void onSuccess(Response<Bitmap> response);

    /**
     * Prints the failure; subclasses add their own handling.
     */
    public void onError(Response<Bitmap> response) {
        Throwable exception = response != null ? response.getException() : null;
        if (exception != null) {
            exception.printStackTrace();
        }
    }
}
