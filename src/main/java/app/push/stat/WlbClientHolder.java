/*
 * Holds the statistics client used for push events. getClient returns the cached client or builds
 * a new one through StatisticBootstrap with the stored version name and code. init first stores
 * those values and initialises StatisticBootstrap, then builds and caches the client.
 */
package app.push.stat;

import android.app.Application;
import android.content.Context;

import app.push.util.DeviceInfoUtils2;
import com.galdetix.bigdatalog.log2345.ILog2345Client;
import statistics.StatisticBootstrap;

/**
 * 统计客户端的创建与初始化
 */
public class WlbClientHolder {

    public static ILog2345Client client;
    public static String versionName;
    public static int versionCode;

    public static ILog2345Client getClient(Context context) {
        // Until init caches a client, each call builds a fresh client without storing it, and
        // versionName and versionCode still hold their defaults, null and 0.
        return client != null ? client : createClient(context);
    }


    public static ILog2345Client createClient(Context context) {
        if (context == null) return null;
        // The channel joins the cached app label and the version code with an underscore; a label
        // "App" with code 12 gives "App_12".
        return StatisticBootstrap.createBuilder(context.getApplicationContext())
                .projectName("pushsdk")
                .appKey("YOUR_APP_KEY")
                .module("ab_test")
                .versionName(versionName)
                .versionCode(versionCode)
                .channel(DeviceInfoUtils2.getCachedAppLabel(context) + "_" + DeviceInfoUtils2.getVersionCode(context))
                .build();
    }

    public static void init(Application application, String versionName, int versionCode) {
        WlbClientHolder.versionName = versionName;
        WlbClientHolder.versionCode = versionCode;

        if (application != null) {
            // StatisticBootstrap.init runs before the first client is built. onSdkLaunch fires only when
            // a client was created and cached.
            StatisticBootstrap.init(application);
            ILog2345Client appClient = getClient(application.getApplicationContext());
            if (appClient != null) {
                client = appClient;
                appClient.onSdkLaunch();
            }
        }
    }
}
