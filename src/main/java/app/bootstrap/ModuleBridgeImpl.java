package app.bootstrap;

import com.melvinex.core.api.BaseRequestService;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.ModuleBridge;

import app.network.ApiFactory;
import privacy.PrivacyPrefs;
import statistics.StatisticBootstrap;

/**
 * What the core library asks of the app: the stored privacy consent, page visits for the
 * statistics SDK, the channel and the common API config of the app's server.
 */
public class ModuleBridgeImpl implements ModuleBridge {

    private static final ModuleBridgeImpl INSTANCE = new ModuleBridgeImpl();

    public static ModuleBridgeImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isAgreePolicy() {
        return PrivacyPrefs.isPrivacyAgreed();
    }

    /** A page visit ends; counted only once the statistics SDK runs (after consent). */
    @Override
    public void onPagePause(String pageName) {
        if (StatisticBootstrap.isInitialized()) {
            StatisticBootstrap.getClient(BaseApplication.getApplicationInstance()).onPageEnd(pageName);
        }
    }

    @Override
    public void onPageResume(String pageName) {
        if (StatisticBootstrap.isInitialized()) {
            StatisticBootstrap.getClient(BaseApplication.getApplicationInstance()).onPageStart(pageName);
        }
    }

    /** No channel is forced: the channel packed into the APK is used. */
    @Override
    public String getForceChannel() {
        return null;
    }

    @Override
    public ApiFactory.CommonApiConfig getCommonApiConfig() {
        return BaseRequestService.config;
    }
}
