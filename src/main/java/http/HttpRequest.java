/*
 * Builds an immutable request through the nested Builder, whose defaults are GET, DEFAULT_TIMEOUTS
 * and retry on. execute() opens a new HttpURLConnection per attempt and reports the outcome to the
 * optional callback: onSuccess with the body, or onFailure with a failure code. A TransferData
 * record carries the HTTP status, the time elapsed since the first attempt and the ad type back
 * with either outcome.
 */
package http;

import app.util.FileUtils;

import com.norvabex.sspsdk.net.RequestCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * One http call of the SSP SDK (ad request or tracking ping). timeouts are {connect, read} in
 * milliseconds; with retry, a call that fails without an answer is tried once more. The pingback tv
 * value goes into the "X-Pingback-Tv" header. execute() runs the call on the calling thread.
 */
public class HttpRequest {
    /**
     * Index 0 is the connect timeout and index 1 the read timeout; they fill in whichever entry a
     * shorter timeouts array lacks.
     */
    public static final int[] DEFAULT_TIMEOUTS = {5000, 10000};
    public static final String HEADER_PINGBACK_TV = "X-Pingback-Tv";

    private final String method;
    private final String url;
    private final int[] timeouts;
    private final String pingbackTv;
    private final boolean retry;
    private final RequestCallback callback;
    private final int adType;

    private HttpRequest(Builder b) {
        method = b.method;
        url = b.url;
        timeouts = b.timeouts;
        pingbackTv = b.pingbackTv;
        retry = b.retry;
        callback = b.callback;
        adType = b.adType;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    /** Runs the call and reports its result to the callback (if any). */
    public void execute() {
        RequestCallback.TransferData data = new RequestCallback.TransferData();
        data.source = 1;
        data.adType = adType;
        long start = System.currentTimeMillis();
        // retry allows two passes through the loop, but only an exception leads to a second pass,
        // since every answered call returns.
        int attempts = retry ? 2 : 1;
        // Holds the code of the latest exception; it is reported only after every attempt threw.
        int failure = RequestCallback.FAIL_NETWORK;
        for (int i = 0; i < attempts; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                // A one-element array such as {3000} gives a 3000 ms connect timeout and keeps the
                // default 10000 ms read timeout.
                connection.setConnectTimeout(timeouts.length > 0 ? timeouts[0] : DEFAULT_TIMEOUTS[0]);
                connection.setReadTimeout(timeouts.length > 1 ? timeouts[1] : DEFAULT_TIMEOUTS[1]);
                connection.setInstanceFollowRedirects(true);
                if (pingbackTv != null && !pingbackTv.isEmpty()) {
                    connection.setRequestProperty(HEADER_PINGBACK_TV, pingbackTv);
                }
                // getResponseCode sends the request and waits for the status, so connect and read
                // timeouts surface here as exceptions.
                int code = connection.getResponseCode();
                data.httpCode = code;
                // Measured from before the first attempt, so an answer on the retry includes the
                // failed attempt's time.
                data.costMs = System.currentTimeMillis() - start;
                if (code < 200 || code >= 300) {
                    // An answer with an error status is not retried.
                    notifyFailure(RequestCallback.FAIL_HTTP_STATUS, data);
                    return;
                }
                String body = read(connection.getInputStream());
                // An empty body is a failure only when a callback listens; without one the call
                // just ends.
                if (body.isEmpty() && callback != null) {
                    notifyFailure(RequestCallback.FAIL_EMPTY_BODY, data);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(body, data);
                }
                return;
            } catch (SocketTimeoutException e) {
                failure = RequestCallback.FAIL_TIMEOUT;
            } catch (ConnectException | UnknownHostException e) {
                failure = RequestCallback.FAIL_NETWORK;
            } catch (IOException | RuntimeException e) {
                failure = RequestCallback.FAIL_NETWORK;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        data.costMs = System.currentTimeMillis() - start;
        notifyFailure(failure, data);
    }

    private void notifyFailure(int code, RequestCallback.TransferData data) {
        if (callback != null) {
            callback.onFailure(code, data);
        }
    }

    private static String read(InputStream in) throws IOException {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        return new String(FileUtils.readAll(in), StandardCharsets.UTF_8);
    }

    public static class Builder {
        private String method = "GET";
        private String url;
        private int[] timeouts = DEFAULT_TIMEOUTS;
        private String pingbackTv;
        private boolean retry = true;
        private RequestCallback callback;
        private int adType;

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder timeouts(int[] timeouts) {
            // A null or empty array leaves the current timeouts, so execute always has at least
            // the connect value.
            if (timeouts != null && timeouts.length > 0) {
                this.timeouts = timeouts;
            }
            return this;
        }

        public Builder pingbackTv(String pingbackTv) {
            this.pingbackTv = pingbackTv;
            return this;
        }

        public Builder retry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The ad type code reported back in the callback's TransferData. */
        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
