/*
 * Holds one eagerly created instance whose synchronized getClient builds the statistics client
 * lazily on its first call, from DramaSdk's application and init config plus AppConfig's app id.
 * Every later call returns that same client.
 */
package drama;

import android.app.Application;

import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.bigdatalog.log2345.ILog2345Client;
import statistics.StatisticBootstrap;

/**
 * The drama SDK's own statistics client (project "dramaSdk", the SDK's version, the host's
 * channel). Built on first use after DramaSdk.init.
 */
public class StatisticClient {

    public static final String PROJECT_NAME = "dramaSdk";
    public static final String SDK_VERSION_NAME = "2.0.2-DH";
    public static final int SDK_VERSION_CODE = 20002;

    private static final StatisticClient INSTANCE = new StatisticClient();

    private ILog2345Client client;

    public static StatisticClient getInstance() {
        return INSTANCE;
    }

    public synchronized ILog2345Client getClient() {
        if (client == null) {
            Application app = DramaSdk.getApp();
            ConfigOptions options = DramaSdk.getInitConfig();
            // A missing init config or a null channel both become an empty channel string, never
            // null.
            String channel = options == null || options.getAppChannel() == null ? "" : options.getAppChannel();
            client = StatisticBootstrap.createBuilder(app)
                    .projectName(PROJECT_NAME)
                    .appKey(AppConfig.getInstance().getAppId())
                    .versionName(SDK_VERSION_NAME)
                    .versionCode(SDK_VERSION_CODE)
                    .channel(channel)
                    .build();
        }
        return client;
    }
}
