package ad;

import com.melvinex.core.api.data.dto.AdConfigs;
import com.melvinex.core.utils.Trace;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;

import ads.AdConfigHelper;

/**
 * The theater page's interstitial ad. {@link #load()} requests it (when the server's ad config has
 * an open slot for it) and the ad SDK shows it over the page; one load runs at a time.
 * {@link #release()} forgets a pending load, so its result is dropped.
 */
public final class AdLoader {

    public static final String TAG = "TheaterInterstitial";

    /** Ad config type of interstitials, and the theater page's scene. */
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_SCENE_THEATER = 21;

    private static InterstitialLoadListener pending;

    private AdLoader() {
    }

    public static synchronized void load() {
        if (pending != null) {
            return;
        }
        AdConfigs config = AdConfigHelper.getAdConfig(AD_TYPE_INTERSTITIAL, AD_SCENE_THEATER);
        if (config == null || !config.isOpen()) {
            Trace.info(TAG, "no open theater interstitial slot");
            return;
        }
        InterstitialLoadListener listener = new InterstitialLoadListener() {
            @Override
            public void onLoaded(boolean isFromCache) {
                Trace.info(TAG, "loaded, cache:" + isFromCache);
            }

            @Override
            public void onShow() {
                Trace.info(TAG, "shown");
            }

            @Override
            public void onClick() {
                Trace.info(TAG, "clicked");
            }

            @Override
            public void onClose() {
                done(this);
            }

            @Override
            public void onError(CloudError error) {
                Trace.error(TAG, "failed: " + (error == null ? null : error.getMessage()));
                done(this);
            }
        };
        pending = listener;
        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.InterstitialRequestParamBuilder()
                .setAdSenseId(config.getAdId())
                .build(), listener);
    }

    public static synchronized void release() {
        pending = null;
    }

    private static synchronized void done(InterstitialLoadListener listener) {
        if (pending == listener) {
            pending = null;
        }
    }
}
