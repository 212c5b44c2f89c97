/*
 * Carries the name of the plugin it serves as the host's component bridge, fixed at construction
 * and read back through getPluginName.
 */
package runtime;

import com.galdetix.plugin.api.host.IHostComponentBridge;

/**
 * The host's component bridge for one plugin.
 */
public class PluginHostBridge implements IHostComponentBridge {

    private final String pluginName;

    public PluginHostBridge(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }
}
