/*
 * Forwards statistic callbacks to a log client that is built once per instance from CloudConstants
 * and the given channel. Each callback sends either a property event or a simple named event.
 */
package plugin.bridge;

import android.text.TextUtils;

import com.zalbevan.shell.sdk.CloudSdk;
import com.galdetix.host.library.OnStatisticListener;
import com.galdetix.bigdatalog.log2345.ILog2345Client;
import statistics.StatisticBootstrap;

public class WlbStatisticListener implements OnStatisticListener {

    public final ILog2345Client client;

    public WlbStatisticListener(String channel) {

        client = StatisticBootstrap.createBuilder(CloudSdk.getContext())
                .projectName(CloudConstants.projectName)
                .appKey(CloudConstants.secretKey)
                .versionName(CloudConstants.sdkVersionName)
                .versionCode(CloudConstants.sdkVersionCode)
                .channel(channel)
                .build();
    }

    @Override
    public void onStatistic(String pageName, String eventName, String position, String type) {
        if (client != null) {
            // The type argument becomes the event name passed to newPropEvent, while eventName is
            // sent through setType.
            client.newPropEvent(type)
                    .setPageName(pageName)
                    .setType(eventName)
                    .setPosition(position)
                    .send();
        }
    }

    @Override
    public void onStatistic(String pageName) {
        // Null or empty page names are dropped without sending anything.
        if (client != null && !TextUtils.isEmpty(pageName)) {
            client.onEvent(pageName);
        }
    }
}
