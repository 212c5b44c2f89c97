package network;

import com.ixdatra.data.remote.RequestApi;
import com.lib.video.api.RequestVideoApi;
import com.melvinex.core.api.BaseRequestService;
import com.melvinex.core.api.data.dto.DTOHomeConfig;

import java.util.HashMap;
import java.util.Map;

import app.env.EnvHelper;
import app.network.ApiFactory;
import app.store.CacheFacade;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Holds the Retrofit services of the app's own server: {@link RequestApi} (config, theater list,
 * search, share, favourites, history) and the video library's {@link RequestVideoApi} (feeds,
 * episodes, recommendations, user events, behaviour reports).
 * <p>
 * The services are built by {@link ApiFactory} with the common config of
 * {@link BaseRequestService} (common headers and query parameters, envelope unwrapping) against
 * the base URL of {@link EnvHelper#buildBaseUrl(boolean, boolean)}, which a loopback server can
 * replace (system property {@link EnvHelper#BASE_URL_PROPERTY} or the stored custom env URL).
 * ApiFactory keeps one service per interface for good; when the base URL has changed since a
 * service was built, it is built again against the new one.
 */
public class ApiManager {

    /** Base URL each cached service was built against, by interface. */
    private static final Map<Class<?>, String> BASE_URLS = new HashMap<>();

    /** The app's server API. */
    public static RequestApi getApi() {
        return get(RequestApi.class);
    }

    /** The video library's server API. */
    public static RequestVideoApi service() {
        return get(RequestVideoApi.class);
    }

    /**
     * Requests the basic config (/douhua/config/v1/basic) and caches it under
     * {@link DTOHomeConfig#KEY_CACHE_HOME_CONFIG}, where the theater categories, the ad slots and
     * the about/mine pages read it. Sent on subscription; threading is left to the caller.
     */
    public static Observable<DTOHomeConfig> fetchHomeConfig() {
        return getApi().getHomeConfigInfo().doOnNext(new Consumer<DTOHomeConfig>() {
            @Override
            public void accept(DTOHomeConfig config) {
                CacheFacade.putObject(DTOHomeConfig.KEY_CACHE_HOME_CONFIG, config);
            }
        });
    }

    private static synchronized <T> T get(Class<T> service) {
        String baseUrl = EnvHelper.buildBaseUrl(true, false);
        if (!baseUrl.equals(BASE_URLS.get(service))) {
            ApiFactory.serviceCache.remove(service);
            BASE_URLS.put(service, baseUrl);
        }
        return BaseRequestService.create(service);
    }
}
