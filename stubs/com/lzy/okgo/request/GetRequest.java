/*
 * Stand-in for com.lzy.okgo.request.GetRequest (OkGo 3). execute downloads the url with OkHttp
 * off the main thread and reports the decoded bitmap, or the failure, on the main thread.
 */
package com.lzy.okgo.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Request;

public class GetRequest {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only onSuccess or onError reaches the callback here, once, on the main thread. OkGo's own
     * request also calls the callback's onStart before the request and onFinish after the result,
     * and this stub never does.
     */
    public void execute(final BitmapCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        OkGo.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Response<Bitmap> response = new Response<>();
                try {
                    Request request = new Request.Builder().url(url).get().build();
                    try (okhttp3.Response raw = OkGo.getOkHttpClient().newCall(request).execute()) {
                        response.setCode(raw.code());
                        if (!raw.isSuccessful() || raw.body() == null) {
                            throw new IOException("HTTP " + raw.code() + " for " + url);
                        }
                        byte[] bytes = raw.body().bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap == null) {
                            throw new IOException("not an image: " + url);
                        }
                        response.setBody(bitmap);
                    }
                } catch (Throwable t) {
                    response.setException(t);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }
}
