package report;

import com.zalbevan.shell.sdk.direct.entity.ShellAdChannelConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellAdConfigEntity;
import com.zalbevan.shell.sdk.direct.trrs.ITrrsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one TRRS event of the native-express shell loader, with the same fields as
 * {@link TrrsEventBuilder}: the platform is the event's adType (10 native express), the action its
 * status (1 request sent / shown / clicked, 2 success / rendered, 3 failure), the price its
 * ecpmLevel and the duration its costTime.
 */
public class ReportEventBuilder implements ITrrsEvent {

    private final JSONObject data = new JSONObject();

    public ReportEventBuilder(ShellAdConfigEntity adConfig, ShellAdChannelConfig channelConfig) {
        if (adConfig != null) {
            put("adSenseId", adConfig.getAdSenseId());
            put("subAdSenseId", adConfig.getSubAdSenseId());
        }
        if (channelConfig != null) {
            put("adChannelId", channelConfig.getChannelId());
            put("slotId", channelConfig.getSlotId());
            put("adPrice", channelConfig.getAdPrice());
        }
    }

    public ReportEventBuilder setRequestId(String requestId) {
        return put("requestId", requestId);
    }

    public ReportEventBuilder setEventType(String eventType) {
        return put("eventType", eventType);
    }

    public ReportEventBuilder setPlatform(int platform) {
        return put("adType", platform);
    }

    public ReportEventBuilder setAction(int action) {
        return put("status", action);
    }

    public ReportEventBuilder setMessage(String message) {
        return put("msg", message);
    }

    public ReportEventBuilder setPrice(String price) {
        return put("ecpmLevel", price);
    }

    public ReportEventBuilder setDuration(long durationMillis) {
        return put("costTime", durationMillis);
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    private ReportEventBuilder put(String key, Object value) {
        try {
            // A null value leaves the field out of the event.
            data.putOpt(key, value);
        } catch (JSONException e) {
            // only a non-finite number is refused; the field is left out
        }
        return this;
    }
}
