package device;

import android.app.Activity;
import android.app.Application;

import com.galdetix.host.library.PluginManager;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleInstanceActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskAffinityActivity;

import log.AdDebugLog;

/**
 * The ad shell's master switch. When it is on at start, the shell's translucent holder activities
 * are offered to the plugin host as placeholders for the ad plugin's activities.
 */
public class CloudStartup {

    /** How many plugin activities each holder activity may host at once. */
    public static final int HOLDERS_PER_ACTIVITY = 3;

    private static boolean enabled;
    private static boolean started;

    @SuppressWarnings("unchecked")
    public static synchronized void start(boolean enabled, Application application) {
        CloudStartup.enabled = enabled;
        if (!enabled) {
            AdDebugLog.info("CloudStartup", "ad shell switch off: no placeholder activities");
            return;
        }
        if (started || application == null) {
            return;
        }
        PluginManager.addPlaceHolderActivity((Class<Activity>) (Class<?>) CloudTranslucentFragmentActivity.class, HOLDERS_PER_ACTIVITY);
        PluginManager.addPlaceHolderActivity((Class<Activity>) (Class<?>) CloudTranslucentSingleInstanceActivity.class, 1);
        PluginManager.addPlaceHolderActivity((Class<Activity>) (Class<?>) CloudTranslucentSingleTaskActivity.class, 1);
        PluginManager.addPlaceHolderActivity((Class<Activity>) (Class<?>) CloudTranslucentSingleTaskAffinityActivity.class, 1);
        started = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
