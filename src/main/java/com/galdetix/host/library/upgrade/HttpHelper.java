/*
 * Makes HttpURLConnection requests off the caller's thread. post sends a URL-encoded form and
 * hands the UTF-8 response body to a RequestCallback. download streams a response into a file and
 * reports through a DownloadCallback. Both run on TaskExecutor's executor, so their callbacks run
 * on the executor's thread. Only HTTP 200 counts as success: another status is passed as the
 * failure code, and any thrown error as -1.
 */
package com.galdetix.host.library.upgrade;

import android.text.TextUtils;

import core.TaskExecutor;

import app.util.FileUtils;
import app.util.HostLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The plugin host's HTTP: form POSTs and file downloads, run on the host's task executor. The
 * callback gets the response body, or a failure code (the HTTP status, or -1 when the request
 * could not be made).
 */
public class HttpHelper {

    /**
     * Milliseconds, used by both methods: 15 s to connect and 30 s of waiting for data on a read.
     */
    public static final int CONNECT_TIMEOUT = 15_000;
    public static final int READ_TIMEOUT = 30_000;

    public interface RequestCallback {
        void onResponse(String body);

        void onFailed(int code);
    }

    public interface DownloadCallback {
        void onStart();

        void onSuccess();

        void onFailed(int code);
    }

    /**
     * POSTs form (application/x-www-form-urlencoded) to url with the given extra headers (may be
     * null).
     */
    public static void post(final String url, final Map<String, String> headers, final Map<String, String> form,
                            final RequestCallback callback) {
        TaskExecutor.getExecutor().execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Extra headers are set after Content-Type, so a map entry with that name replaces
                // it.
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                byte[] body = encodeForm(form).getBytes(StandardCharsets.UTF_8);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(body);
                }
                int code = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes, is a failure, and the body
                // is not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    HostLog.error("post " + url + " failed, http " + code);
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                    return;
                }
                String response;
                try (InputStream in = connection.getInputStream()) {
                    response = readString(in);
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
            } catch (Throwable e) {
                // Catching Throwable turns network, URL and encoding errors alike into
                // onFailed(-1).
                HostLog.error("post " + url + " failed: " + e);
                if (callback != null) {
                    callback.onFailed(-1);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Downloads url into file.
     */
    public static void download(final String url, final File file, final DownloadCallback callback) {
        TaskExecutor.getExecutor().execute(() -> {
            // Checked inside the task, so invalid arguments are also reported asynchronously, and
            // before onStart, so onStart is not sent for them.
            if (TextUtils.isEmpty(url) || file == null) {
                if (callback != null) {
                    callback.onFailed(-1);
                }
                return;
            }
            if (callback != null) {
                callback.onStart();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    HostLog.error("download " + url + " failed, http " + code);
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                    return;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.flush();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Throwable e) {
                HostLog.error("download " + url + " failed: " + e);
                // Removes a partial file. A non-200 status returns before the file is opened, so
                // it is left untouched in that case.
                if (file.exists()) {
                    file.delete();
                }
                if (callback != null) {
                    callback.onFailed(-1);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Joins key=value pairs with &, URL-encoding both in UTF-8 and turning a null value into an
     * empty one. For example, {q: "a b", n: null} gives q=a+b&n=, and a null map gives an empty
     * body. Pair order follows the map's iteration.
     */
    static String encodeForm(Map<String, String> form) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (form != null) {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    static String readString(InputStream in) throws Exception {
        // Decodes the whole response as UTF-8, whatever charset the server declares.
        return new String(FileUtils.readAll(in), StandardCharsets.UTF_8);
    }
}
