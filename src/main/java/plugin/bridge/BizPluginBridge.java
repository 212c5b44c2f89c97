/*
 * Forwards host-side calls to a plugin-side IBizPluginBridge obtained from the plugin client, so
 * the host can intercept activity starts, hand off deep links and report external splash state.
 * getInstance creates the singleton lazily and then calls loadBridge. Until a bridge is found,
 * every forwarding method does nothing and dispatchDeepLink returns false.
 */
package plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalbevan.protocol.IBizPluginBridge;
import com.zalbevan.shell.LoginManager;
import com.galdetix.host.library.PluginClient;

public class BizPluginBridge implements IBizPluginBridge {
    public static volatile BizPluginBridge instance;
    public static IBizPluginBridge pluginBridge;

    @Override
    public void interceptStartActivity(Intent intent) {
        if (pluginBridge != null) {
            pluginBridge.interceptStartActivity(intent);
        }
    }

    @Override
    public boolean dispatchDeepLink(Activity activity, Uri uri) {
        if (pluginBridge != null) {
            return pluginBridge.dispatchDeepLink(activity, uri);
        }
        return false;
    }

    @Override
    public void syncExSplashState(boolean isExSplashShow, String from) {
        if (pluginBridge != null) {
            pluginBridge.syncExSplashState(isExSplashShow, from);
        }
    }

    /**
     * Looks the bridge up only while none is cached. A missing plugin client is therefore retried
     * on each getInstance call, while a bridge that has been found is kept and reused.
     */
    public static void loadBridge() {
        if (pluginBridge == null) {
            PluginClient client = LoginManager.getPluginClient();
            if (client != null) {
                pluginBridge = client.obtainPluginBridge(KEY, IBizPluginBridge.class);
            }
        }
    }

    public static BizPluginBridge getInstance() {
        if (instance == null) {
            synchronized (BizPluginBridge.class) {
                if (instance == null) {
                    instance = new BizPluginBridge();
                }
            }
        }
        loadBridge();
        return instance;
    }
}
