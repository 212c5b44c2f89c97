package drama;

import android.app.Application;

import java.net.URI;

import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.env.EnvSwitcher;

import app.env.EnvHelper;

/**
 * The drama SDK's server environment. It registers itself in the debug environment switcher; the
 * remote config comes from the app's base URL override when one is set (EnvHelper, e.g. a server
 * on this machine), else from the online address unless another environment is picked there.
 */
public class EnvConfig {

    public static final String ENV_NAME = "短剧SDK";
    public static final String ENV_PROJECT = "drama_sdk";

    private static boolean registered;

    /** Needs DramaSdk's application; does nothing before it is set. */
    public static void initEnvSwitcher() {
        Application application = DramaSdk.getApp();
        if (application == null) {
            return;
        }
        EnvSwitcher.init(application);
        EnvSwitcher.register(ENV_NAME, ENV_PROJECT);
        registered = true;
    }

    /**
     * The path of AppConfig's config address on the app's base URL override when set; else that
     * address online, or the same path on the environment's test host (environment "test" gives
     * host "drama-sdk.test.staging-host.example").
     */
    public static String getConfigUrl() {
        String online = AppConfig.getInstance().getConfigUrl();
        String override = EnvHelper.getBaseUrlOverride();
        if (override != null && !online.isEmpty()) {
            return override + URI.create(online).getRawPath();
        }
        if (!registered || online.isEmpty()) {
            return online;
        }
        String env = EnvSwitcher.getProjectEnv(ENV_PROJECT);
        if (EnvSwitcher.isOnline(env)) {
            return online;
        }
        URI uri = URI.create(online);
        return uri.getScheme() + "://" + ENV_PROJECT.replace('_', '-') + "." + env + ".staging-host.example" + uri.getRawPath();
    }
}
