/*
 * Wraps one shared OkHttpClient to POST JSON strings asynchronously. A caller fills an
 * HttpRequestBuilder with url, body and headers; postJson copies them into an OkHttp request,
 * enqueues it, and reports through OnResponseListener: onSuccess with the response text for a
 * successful status and non-null body, otherwise onError with a CloudError of code 0. Listener
 * calls arrive on OkHttp's callback thread.
 */
package net.zallario;

import androidx.annotation.NonNull;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.shell.http.OnResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Desc: HTTP客户端
 * 注意：无重试逻辑，确保调用方法具备重试逻辑
 */
public class HttpClient {

    public static final String API_KEY = "YOUR_API_KEY";

    public static final String HEADER_CONTENT_COMPRESS = "Content-Compress";
    public static final String COMPRESS_LZ4 = "lz4";
    public static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Created once with OkHttp defaults and shared by postJson calls made through INSTANCE.
     */
    public final OkHttpClient client = new OkHttpClient.Builder().build();

    public void postJson(HttpRequestBuilder builder, final OnResponseListener responseListener) {
        final Request.Builder requestBuilder = new Request.Builder();
        for (Map.Entry entry : (Set<Map.Entry>) HttpRequestBuilder.getHeaders(builder).entrySet()) {
            requestBuilder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
        // Url and body are read here on the caller's thread; OkHttp throws at once for a null body
        // string or a null or malformed url, before any listener call.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), HttpRequestBuilder.getBody(builder));
        requestBuilder.url(HttpRequestBuilder.getUrl(builder))
                .post(body);
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (responseListener != null) {
                    // Network failures, timeouts and cancellation arrive here; the IOException
                    // message becomes the error text.
                    responseListener.onError(CloudError.obtain(0, e.getMessage()));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // bytes() reads the whole body into memory and closes it; new String
                        // decodes with the platform default charset.
                        String responseString = new String(body.bytes());
                        if (responseListener != null) {
                            responseListener.onSuccess(responseString);
                        }
                        return;
                    }
                    if (responseListener != null) {
                        // A successful status with a null body is still an error, reported with a
                        // message that the returned content is empty.
                        responseListener.onError(CloudError.obtain(0, "返回内容为空"));
                    }
                    return;
                }
                // Non-successful statuses close the response unread and report the code, e.g. a
                // 404 gives an error ending in HTTP Code = 404.
                response.close();
                if (responseListener != null) {
                    responseListener.onError(CloudError.obtain(0, "请求失败，HTTP Code = " + response.code()));
                }
            }
        });
    }

    /**
     * Headers sit in a HashMap, so adding a name twice keeps only the last value, and header order
     * is not preserved.
     */
    public static class HttpRequestBuilder {
        public final Map<String, String> headers = new HashMap<>();
        public String url;
        public String body;

        public HttpRequestBuilder() {
        }

        public static Map getHeaders(HttpRequestBuilder builder) {
            return builder.headers;
        }

        public static String getUrl(HttpRequestBuilder builder) {
            return builder.url;
        }

        public HttpRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public static String getBody(HttpRequestBuilder builder) {
            return builder.body;
        }

        public HttpRequestBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public HttpRequestBuilder removeHeader(String key) {
            headers.remove(key);
            return this;
        }

        public HttpRequestBuilder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }
    }
}
