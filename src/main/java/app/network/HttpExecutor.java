/*
 * Sends one statistics request synchronously and turns the reply into an HttpResponse. execute
 * opens the connection, sets the timeouts, copies the request headers, writes a POST body, then
 * collects the status, headers and body. The shared INSTANCE keeps no state between calls. The
 * connection is disconnected in the finally block whether the call returned or failed.
 */
package app.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.HttpResponse;
import app.util.FileUtils;
import com.galdetix.bigdatalog.log2345.http.HttpRequest;

/**
 * Runs a statistics {@link HttpRequest} over HttpURLConnection, on the caller's thread. The response
 * carries the error stream's bytes for a 4xx/5xx status. An I/O failure gives null.
 */
public final class HttpExecutor {

    /**
     * The limit applies to the connect and to each read separately, so a whole call can take
     * longer than 15 seconds.
     */
    private static final int TIMEOUT_MS = 15_000;
    private static final HttpExecutor INSTANCE = new HttpExecutor();

    public static HttpExecutor getInstance() {
        return INSTANCE;
    }

    public HttpResponse execute(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.getMethodName());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only POST sends a body. Content-Type is set after the custom headers, so it replaces
            // any Content-Type they carried.
            if (request.getMethod() == HttpRequest.Method.POST) {
                byte[] body = request.getBody();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getContentType());
                // The stream is closed before the status is read. A null body sends an empty POST.
                try (OutputStream out = connection.getOutputStream()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            }
            int code = connection.getResponseCode();
            // getErrorStream can be null when there is no error body; readAll then gives an empty
            // array.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            Map<String, List<String>> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, which is left out
                // here.
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            return new HttpResponse.Builder()
                    .setCode(code)
                    .setMessage(connection.getResponseMessage())
                    .setHeaders(headers)
                    .setUrl(request.getUrl())
                    .setBody(readAll(in))
                    .build();
        } catch (IOException | RuntimeException e) {
            // Callers see null for every failure here, including a malformed URL and a timeout.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        return FileUtils.readAll(in);
    }
}
