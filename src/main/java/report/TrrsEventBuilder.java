package report;

import com.zalbevan.shell.sdk.direct.entity.ShellAdChannelConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellAdConfigEntity;
import com.zalbevan.shell.sdk.direct.trrs.ITrrsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one TRRS event of the shell loaders (splash and interstitial; native express through
 * {@link ReportEventBuilder}): the slot (ad sense id) and the ad source it concerns, then the
 * event's own fields set one by one.
 * <p>
 * Fields: requestId, eventType (request / impression / click), adType (18 splash, 25 interstitial,
 * 10 native express), status (the step: 1 request sent, presented or clicked; 2 success, shown or
 * skipped/closed; 3 failure), msg, ecpmLevel, costTime (ms), loadMode (2 preload, 0 live),
 * startType, background.
 */
public class TrrsEventBuilder implements ITrrsEvent {

    private final JSONObject data = new JSONObject();

    public TrrsEventBuilder(ShellAdConfigEntity adConfig, ShellAdChannelConfig channelConfig) {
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

    public TrrsEventBuilder setRequestId(String requestId) {
        return put("requestId", requestId);
    }

    public TrrsEventBuilder setEventType(String eventType) {
        return put("eventType", eventType);
    }

    /** Same as {@link #setEventType(String)}. */
    public TrrsEventBuilder setEventName(String eventName) {
        return setEventType(eventName);
    }

    public TrrsEventBuilder setAdType(int adType) {
        return put("adType", adType);
    }

    /** Same as {@link #setAdType(int)}: the page (ad form) the event belongs to. */
    public TrrsEventBuilder setPageType(int pageType) {
        return setAdType(pageType);
    }

    /** Same as {@link #setAdType(int)}: the ad platform (form) of the native-express loader's events. */
    public TrrsEventBuilder setPlatform(int platform) {
        return setAdType(platform);
    }

    public TrrsEventBuilder setStatus(int status) {
        return put("status", status);
    }

    /** Same as {@link #setStatus(int)}: the step the event reports. */
    public TrrsEventBuilder setStep(int step) {
        return setStatus(step);
    }

    /** Same as {@link #setStatus(int)}: the action the native-express loader's event reports. */
    public TrrsEventBuilder setAction(int action) {
        return setStatus(action);
    }

    public TrrsEventBuilder setMessage(String message) {
        return put("msg", message);
    }

    public TrrsEventBuilder setEcpmLevel(String ecpmLevel) {
        return put("ecpmLevel", ecpmLevel);
    }

    /** Same as {@link #setEcpmLevel(String)}: the price the shown ad came with. */
    public TrrsEventBuilder setExtra(String price) {
        return setEcpmLevel(price);
    }

    /** Same as {@link #setEcpmLevel(String)}. */
    public TrrsEventBuilder setPrice(String price) {
        return setEcpmLevel(price);
    }

    public TrrsEventBuilder setCostTime(long costMillis) {
        return put("costTime", costMillis);
    }

    /** Same as {@link #setCostTime(long)}. */
    public TrrsEventBuilder setElapsedTime(long elapsedMillis) {
        return setCostTime(elapsedMillis);
    }

    /** Same as {@link #setCostTime(long)}. */
    public TrrsEventBuilder setDuration(long durationMillis) {
        return setCostTime(durationMillis);
    }

    public TrrsEventBuilder setLoadMode(int loadMode) {
        return put("loadMode", loadMode);
    }

    public TrrsEventBuilder setStartType(int startType) {
        return put("startType", startType);
    }

    public TrrsEventBuilder setBackground(boolean background) {
        return put("background", background ? 1 : 0);
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    private TrrsEventBuilder put(String key, Object value) {
        try {
            // A null value leaves the field out of the event.
            data.putOpt(key, value);
        } catch (JSONException e) {
            // only a non-finite number is refused; the field is left out
        }
        return this;
    }
}
