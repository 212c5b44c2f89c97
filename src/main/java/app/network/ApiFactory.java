/*
 * Builds and caches Retrofit service proxies for API interfaces, one per interface class.
 * createService returns a cached proxy when there is one. Otherwise it gets an OkHttpClient from
 * createHttpClient, which is also cached per class, points Retrofit at EnvHelper's base URL with
 * Gson conversion and RxJava2 call adapters, and caches the proxy. Each client gets 30-second
 * timeouts, a header interceptor and a decrypt interceptor, both constructed with the caller's
 * CommonApiConfig. It also gets custom SSL settings when they can be created.
 */
package app.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import d0.DecryptInterceptor;
import d0.HeaderInterceptor;
import d0.LegacyInterceptor;
import d0.RetryInterceptor;

import app.env.EnvHelper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {
    public static final long TIMEOUT_SECONDS = 30L;
    public static final int MAX_RETRIES = 2;

    // 按接口类缓存的服务实例和对应的 OkHttpClient
    public static HashMap<Class, Object> serviceCache = new HashMap<>();
    /**
     * Keyed by the same interface class as serviceCache, so each interface gets its own client
     * even when the configs passed in are identical.
     */
    public static HashMap<Class, OkHttpClient> clientCache = new HashMap<>();

    public static <T> T createService(Context context, CommonApiConfig commonApiConfig, Class<? extends T> clazz) {
        // A hit returns the proxy built on the first call and ignores the context and config
        // passed now, so a class keeps the config it was first created with.
        if (serviceCache.containsKey(clazz)) {
            return (T) serviceCache.get(clazz);
        }

        OkHttpClient client = createHttpClient(context, commonApiConfig, clazz);

        Gson gson = new Gson();
        String baseUrl = EnvHelper.buildBaseUrl(true, false);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        T service = retrofit.create(clazz);
        serviceCache.put(clazz, service);
        return service;
    }

    @NonNull
    public static OkHttpClient createHttpClient(Context context, CommonApiConfig commonApiConfig, Class clazz) {
        // Reached on a cache hit only when the client exists but its service does not, and the
        // config passed now is again ignored.
        if (clientCache.containsKey(clazz)) {
            return clientCache.get(clazz);
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        // OkHttp runs application interceptors in the order they were added. The header
        // interceptor therefore sees each request first, and the decrypt interceptor sees each
        // response before the header interceptor does.
        clientBuilder
                .addInterceptor(ApiFactory.createCommonInterceptor(context, commonApiConfig))
                .addInterceptor(ApiFactory.createDecryptInterceptor(commonApiConfig));

        // If the SSL settings can't be built, the exception is only printed and the client keeps
        // OkHttp's default SSL setup.
        try {
            SslUtils.SslSettings sslSettings = SslUtils.createSslSettings();
            clientBuilder.sslSocketFactory(sslSettings.socketFactory, sslSettings.trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient httpClient = clientBuilder.build();
        clientCache.put(clazz, httpClient);
        return httpClient;
    }

    public static Interceptor createCommonInterceptor(Context context, CommonApiConfig commonApiConfig) {
        return new HeaderInterceptor(context, commonApiConfig);
    }

    public static Interceptor createRetryInterceptor() {
        return new RetryInterceptor(MAX_RETRIES);
    }

    /**
     * 兼容老接口的拦截器
     *
     * @deprecated
     */
    @Deprecated
    public static Interceptor createLegacyInterceptor() {
        return new LegacyInterceptor();
    }

    public static Interceptor createDecryptInterceptor(CommonApiConfig commonApiConfig) {
        return new DecryptInterceptor(commonApiConfig);
    }

    /**
     * Subclassed by callers; one instance is handed to both the header and decrypt interceptors of
     * a client built with it.
     */
    public static abstract class CommonApiConfig {
        public abstract String transformDecryption(String cryptoBase64);

        /**
         * 需要登录才可以访问的api
         */
        public abstract List<String> getRequireSignInApis();

        public abstract int getUserCookieExpiredCode();

        /**
         * 成功的返回的code，默认HttpURLConnection.HTTP_OK
         */
        public int getSuccessResponseCode() {
            return HttpURLConnection.HTTP_OK;
        }

        /**
         * 额外增加通用参数
         */
        @Nullable
        public abstract Map<String, String> provideCommonQueryParams();

        /**
         * 额外增加通用请求头参数
         */
        @Nullable
        public abstract Map<String, String> provideCommonHeaders();

    }
}
