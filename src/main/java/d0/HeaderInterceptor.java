/*
 * Merges a config's common query parameters and headers into each outgoing request without
 * overriding what the request already sets, then passes the request down the chain.
 */
package d0;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import app.network.ApiFactory;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the config's common headers and common query parameters to every request. A header or
 * parameter the request already carries is kept; null values are skipped.
 */
public class HeaderInterceptor implements Interceptor {

    public final Context context;
    public final ApiFactory.CommonApiConfig config;

    public HeaderInterceptor(Context context, ApiFactory.CommonApiConfig config) {
        this.context = context;
        this.config = config;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Without a config the request passes on untouched.
        if (config == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();

        // Each name is looked up on the original URL: for ?city=1 and common {city: 2, v: 3}, city
        // stays 1 and only v=3 is added.
        Map<String, String> queryParams = config.provideCommonQueryParams();
        if (queryParams != null && !queryParams.isEmpty()) {
            HttpUrl url = request.url();
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null
                        && url.queryParameter(entry.getKey()) == null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            // The URL is rebuilt even when every parameter was already present; it then equals the
            // original.
            builder.url(urlBuilder.build());
        }

        Map<String, String> headers = config.provideCommonHeaders();
        if (headers != null && !headers.isEmpty()) {
            Headers.Builder headersBuilder = request.headers().newBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // The check runs against the original request, so the request's own value for a
                // name always wins over the common one.
                if (entry.getKey() != null && entry.getValue() != null
                        && request.header(entry.getKey()) == null) {
                    // Device values (brand, model ...) may hold non-ASCII text.
                    headersBuilder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
                }
            }
            // Replaces the header set with the original headers plus the additions, so nothing the
            // request already had is lost.
            builder.headers(headersBuilder.build());
        }
        return chain.proceed(builder.build());
    }
}
