package ads;

import com.melvinex.core.api.data.dto.AdConfig;
import com.melvinex.core.api.data.dto.AdConfigs;
import com.melvinex.core.api.data.dto.DTOHomeConfig;

import java.util.List;

import app.store.CacheFacade;

/**
 * The app's ad configuration, as the home config from the server delivers it (cached under
 * "DTOHomeConfig"): the ad slot of a type and scene (for example type 1 scene 11 / 12 for the
 * cold / hot splash), the splash timeout and the minimum time between hot-start splashes.
 * The caller checks whether a slot is open (AdConfigs.isOpen).
 */
public class AdConfigHelper {

    public static final String HOME_CONFIG_KEY = "DTOHomeConfig";

    /** Splash timeout when the config names none (ms). */
    public static final int DEFAULT_SPLASH_TIMEOUT = 5000;

    /**
     * @return the server's ad config, or null when none is cached or the whole ad switch is off
     */
    public static AdConfig getConfig() {
        DTOHomeConfig homeConfig = CacheFacade.get(HOME_CONFIG_KEY, DTOHomeConfig.class);
        AdConfig adConfig = homeConfig == null ? null : homeConfig.getAdConfig();
        if (adConfig == null || !adConfig.isOpen()) {
            return null;
        }
        return adConfig;
    }

    /**
     * @return the slot of this type and scene, open or closed, or null when there is none
     */
    public static AdConfigs getAdConfig(int type, int scene) {
        AdConfig adConfig = getConfig();
        List<AdConfigs> configs = adConfig == null ? null : adConfig.getAdConfigs();
        if (configs == null) {
            return null;
        }
        for (AdConfigs config : configs) {
            if (config != null && config.getAdType() == type && config.getAdScene() == scene) {
                return config;
            }
        }
        return null;
    }

    /**
     * @return the minimum time between two hot-start splashes (ms; the config gives seconds), 0
     * when none is set
     */
    public static long getHotSplashInterval() {
        AdConfig adConfig = getConfig();
        return adConfig == null ? 0L : adConfig.getAdStartInterval() * 1000L;
    }

    /**
     * @return how long a splash ad may take to load (ms)
     */
    public static int getSplashTimeOut() {
        AdConfig adConfig = getConfig();
        if (adConfig == null || adConfig.getAdTimeout() <= 0) {
            return DEFAULT_SPLASH_TIMEOUT;
        }
        return adConfig.getAdTimeout();
    }
}
