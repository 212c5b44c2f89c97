package com.jaltetor.commonlib.http;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The upgrade SDK's HTTP client, made once by {@link #init(Application)}.
 */
public class HttpManager {

    public static final long TIMEOUT_SECONDS = 30;
    public static final long CACHE_SIZE = 10L * 1024 * 1024;

    public static volatile OkHttpClient client;

    /**
     * Builds the client with 30 s timeouts and a 10 MB response cache in the app's cache folder.
     * Later calls keep the first client.
     */
    public static void init(Application application) {
        if (application == null || client != null) {
            return;
        }
        synchronized (HttpManager.class) {
            if (client == null) {
                File cacheDir = new File(application.getCacheDir(), "upgrade_http");
                client = new OkHttpClient.Builder()
                        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .cache(new Cache(cacheDir, CACHE_SIZE))
                        .build();
            }
        }
    }
}
