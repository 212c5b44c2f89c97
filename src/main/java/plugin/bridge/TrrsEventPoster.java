/*
 * Forwards common event parameters to a plugin-side ITrrsEventManager. The manager is looked up
 * from the plugin client on every post with no caching, and the event is dropped when the client
 * or manager is unavailable.
 */
package plugin.bridge;

import com.zalbevan.protocol.ITrrsEventManager;
import com.zalbevan.shell.LoginManager;
import com.galdetix.host.library.PluginClient;

import java.util.HashMap;

public class TrrsEventPoster implements ITrrsEventManager {

    @Override
    public void postCommonTrrsEvent(HashMap<String, Object> params) {
        PluginClient client = LoginManager.getPluginClient();
        if (client != null) {
            ITrrsEventManager manager = client.obtainPluginBridge(KEY, ITrrsEventManager.class);
            if (manager != null) {
                manager.postCommonTrrsEvent(params);
            }
        }
    }
}
