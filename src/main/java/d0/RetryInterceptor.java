package d0;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends a request again when it fails with an I/O error, at most maxRetries more times; the last
 * error is thrown when all attempts fail.
 */
public class RetryInterceptor implements Interceptor {

    public final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = Math.max(0, maxRetries);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                last = e;
                if ("Canceled".equals(e.getMessage())) {
                    break;
                }
            }
        }
        throw last;
    }
}
