/*
 * Every path through post calls the callback at most once, and exactly once when it is not null. A
 * request that cannot be built fails at once with -1. A request that is sent goes out on one
 * shared OkHttpClient, made lazily with 15-second timeouts. The answer body is decoded with Gson
 * into MStatisticResult, and its envelope code picks onSuccess or onError.
 */
package app.push.net;

import android.app.Application;

import com.galdetix.push.common.entity.MStatisticResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.common.NetworkUtils;
import app.env.EnvHelper;
import app.push.util.PushLogger;
import app.push3.PushManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The push SDK's HTTP access: JSON POSTs answered with the {"code", "msg"} envelope, and the
 * network state the re-submit receiver checks. The scheme and host of a request URL are replaced by
 * the app's base URL override (app.env.EnvHelper.getBaseUrlOverride(), e.g. a server on this
 * machine) when one is set.
 */
public class HttpClient {

    public static final String TAG = "PushHttpClient";
    /**
     * Media type of every POST body, with UTF-8 as the charset.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Volatile, so the double-checked locking in getClient publishes a fully built client.
     */
    private static volatile OkHttpClient client;

    /** Whether the application (from app.push3.PushManager) has a connected network. */
    public static boolean isNetworkAvailable() {
        Application application = PushManager.getInstance().getApplication();
        return application != null && NetworkUtils.isNetworkAvailable(application);
    }

    /** Posts the JSON body; the callback runs on the HTTP client's thread. */
    public static void post(String url, String json, final HttpCallback callback) {
        final Request request;
        // Request.Builder.url throws on a URL it cannot parse. The catch reports -1 without any
        // network call. String.valueOf turns a null message into "null".
        try {
            request = new Request.Builder()
                    .url(resolveUrl(url))
                    .post(RequestBody.create(json == null ? "" : json, JSON))
                    .build();
        } catch (Exception e) {
            PushLogger.debug(TAG + " post bad request " + url + ": " + e);
            if (callback != null) {
                callback.onError(-1, String.valueOf(e.getMessage()));
            }
            return;
        }
        PushLogger.debug(TAG + " post " + request.url());
        // enqueue returns at once; OkHttp runs the callback on its dispatcher thread.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushLogger.debug(TAG + " post failed: " + e);
                if (callback != null) {
                    callback.onError(-1, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int status = response.code();
                String text = null;
                // try-with-resources closes the body, which releases the connection. body.string()
                // can be read only once.
                try (ResponseBody body = response.body()) {
                    if (body != null) {
                        text = body.string();
                    }
                } catch (IOException e) {
                    PushLogger.debug(TAG + " read answer failed: " + e);
                }
                PushLogger.debug(TAG + " answer " + status + " " + text);
                // The answer is logged before this check, so it is logged even when no callback is
                // set.
                if (callback == null) {
                    return;
                }
                // For a non-2xx status the body is not decoded; the callback gets the status and
                // the HTTP reason phrase.
                if (!response.isSuccessful()) {
                    callback.onError(status, response.message());
                    return;
                }
                MStatisticResult result = null;
                try {
                    // Gson returns null for a null or empty text, and malformed JSON is caught
                    // here. Both reach the "empty answer" branch with the HTTP status.
                    result = new Gson().fromJson(text, MStatisticResult.class);
                } catch (Exception e) {
                    PushLogger.debug(TAG + " bad answer: " + e);
                }
                if (result == null) {
                    callback.onError(status, "empty answer");
                } else if (result.isSuccess()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result.code, result.msg);
                }
            }
        });
    }

    /** The URL with its scheme and host replaced by the base URL override, if one is set. */
    public static String resolveUrl(String url) {
        String base = EnvHelper.getBaseUrlOverride();
        // A null URL, or one HttpUrl cannot parse, is returned unchanged. It then fails in post's
        // request build.
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (base == null || parsed == null) {
            return url;
        }
        String query = parsed.encodedQuery();
        // The base is used verbatim and the fragment is dropped. Example: path "/api/stat" with
        // query "x=1" gives base + "/api/stat?x=1".
        return base + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }

    /**
     * All posts share one client, and with it one connection pool and dispatcher.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClient.class) {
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
