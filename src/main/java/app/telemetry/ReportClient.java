/*
 * Sends string bodies as asynchronous JSON POST requests through one OkHttpClient and reports the
 * outcome to an OnResponseListener. A caller fills a ReportRequest with url, headers and body and
 * passes it to send, which copies them into an OkHttp request and enqueues it; the listener gets
 * the response text on success or a message on failure.
 */
package app.telemetry;

import androidx.annotation.NonNull;

import com.galdetix.drama.sdk.http.OnResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReportClient {
    public static final ReportClient INSTANCE = new ReportClient();
    public static ReportClient getInstance() {
        return INSTANCE;
    }

    /**
     * Built once per ReportClient with default settings, so its connection pool and dispatcher are
     * shared by every send on that instance.
     */
    public final OkHttpClient client;
    public static final String REQUEST_KEY = "REPLACE_WITH_REQUEST_KEY";
    public static final String COMPRESS_HEADER = "Content-Compress";
    public static final String COMPRESS_LZ4 = "lz4";



    public ReportClient() {
        client = new OkHttpClient.Builder()
                .build();
    }

    /**
     * 发送数据的方法
     *
     * @param request  The request object containing URL, headers, and body
     * @param responseListener Callback to handle success or failure
     */
    public void send(ReportRequest request, OnResponseListener responseListener) {
        Request.Builder requestBuilder = new Request.Builder();

        // Add headers from the request object
        Map<String, String> headers = ReportRequest.getHeaders(request);
        // Each map entry becomes one header; since the map holds one value per key, a repeated key
        // sends only its last value.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        // The charset in this media type makes OkHttp encode the body string as UTF-8.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The request is built on the caller's thread before enqueueing, so url and body must be
        // set on the ReportRequest first.
        RequestBody body = RequestBody.create(mediaType, ReportRequest.getBody(request));
        // Build the POST request
        requestBuilder.url(ReportRequest.getUrl(request))
                .post(body);

        // Execute the request asynchronously
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            // OkHttp runs these callbacks on a background thread, so the listener must not touch
            // UI directly.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A null listener drops the result; the exception message passed on may itself be
                // null.
                if (responseListener != null) {
                    responseListener.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only 2xx codes count as success; the body bytes are decoded with the platform
                // default charset, and reading them closes the body.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        String responseText = new String(responseBody.bytes());
                        if (responseListener != null) {
                            responseListener.onSuccess(responseText);
                        }
                    } else {
                        if (responseListener != null) {
                            responseListener.onError("返回内容为空");
                        }
                    }
                } else {
                    // Closed here because the body is not read on this path; a 404, for example,
                    // reports the failure message with code 404.
                    response.close();
                    if (responseListener != null) {
                        responseListener.onError("请求失败，HTTP Code = " + response.code());
                    }
                }
            }
        });
    }

    /**
     * Fluent holder for one request's url, body and headers; each setter returns this for
     * chaining.
     */
    public static class ReportRequest {
        public final Map<String, String> headers;
        public String url;
        public String body;

        public ReportRequest() {
            this.headers = new HashMap<>();
        }

        public ReportRequest setBody(String body) {
            this.body = body;
            return this;
        }
        public ReportRequest addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }
        public ReportRequest removeHeader(String key) {
            this.headers.remove(key);
            return this;
        }
        public ReportRequest setUrl(String url) {
            this.url = url;
            return this;
        }

        public static Map<String, String> getHeaders(ReportRequest request) {
            return request.headers;
        }

        public static String getBody(ReportRequest request) {
            return request.body;
        }

        public static String getUrl(ReportRequest request) {
            return request.url;
        }
    }

}
