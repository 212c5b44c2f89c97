package plugin.bridge;

import android.text.TextUtils;

import com.zalbevan.shell.sdk.CloudSdk;
import com.galdetix.host.library.OnStatisticListener;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class WlbStatisticListener implements OnStatisticListener {

    public final IWlbClient client;

    public WlbStatisticListener(String channel) {

        // Built once per listener with project, key and version from CloudConstants and the given
        // channel. The context is taken from CloudSdk.getContext at construction time.
        client = WlbStatistic.newClientBuilder(CloudSdk.getContext())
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
            client.newPropEvent(type)
                    .pageName(pageName)
                    .type(eventName)
                    .position(position)
                    .send();
        }
    }

    @Override
    public void onStatistic(String pageName) {
        // Null or empty page names are dropped.
        if (client != null && !TextUtils.isEmpty(pageName)) {
            client.onEvent(pageName);
        }
    }
}
