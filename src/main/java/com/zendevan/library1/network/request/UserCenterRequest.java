/*
 * Sends one JSON POST per instance through a single OkHttp client that all requests share and that
 * is built on first use. The reply is parsed with Gson into the callback's declared type on
 * OkHttp's thread. Success or failure is then posted to the main thread. The cancelled flag is
 * checked on the main thread just before delivery, so a cancel after the reply has arrived still
 * silences the callback.
 */
package com.zendevan.library1.network.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.util.UcLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One POST of a JSON body to the user center. execute() sends it on OkHttp's threads and hands
 * the parsed reply to the callback on the main thread; cancel() drops a request in flight (its
 * callback then hears nothing).
 */
public class UserCenterRequest {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    /**
     * Built lazily by client(); volatile so a thread that sees it non-null also sees it fully
     * built.
     */
    private static volatile OkHttpClient client;

    public final String url;
    public final String body;
    private volatile Call call;
    private volatile boolean cancelled;

    public UserCenterRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public <T> void execute(final JsonCallback<T> callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
        UcLog.d("UserCenterRequest", "POST " + url);
        call = client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // The try-with-resources closes the body on every path, including the early error
                // return.
                try (ResponseBody responseBody = response.body()) {
                    // Only a non-2xx status or a missing body counts as failure here; the user
                    // center's own code field is left for the callback to check.
                    if (!response.isSuccessful() || responseBody == null) {
                        deliverError(callback, new IOException("HTTP " + response.code() + " from " + url));
                        return;
                    }
                    // A malformed body throws a RuntimeException from Gson, caught below and
                    // delivered as an error; an empty body parses to null, which onResponse
                    // receives.
                    final T parsed = GSON.fromJson(responseBody.string(), callback.getResponseType());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                callback.onResponse(parsed);
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    deliverError(callback, e instanceof Exception ? e : new IOException(e));
                }
            }
        });
    }

    public void cancel() {
        // The flag is set first, so a delivery already posted to the main thread is dropped too,
        // not only the network call.
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private void deliverError(final JsonCallback<?> callback, final Exception e) {
        UcLog.e("UserCenterRequest", "request failed: " + url, e);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Double-checked locking: the unsynchronized test keeps later calls lock-free, and the second
     * test stops two racing threads from each building a client.
     */
    private static OkHttpClient client() {
        if (client == null) {
            synchronized (UserCenterRequest.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
