package event;

import android.text.TextUtils;

import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.order.TrackingSource;
import com.norvabex.sspsdk.ad.order.TrackingUrls;
import com.norvabex.sspsdk.ad.tracking.StatType;
import com.norvabex.sspsdk.ad.tracking.TrackingEvent;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.net.RequestDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.Logger;
import app.splash.TrackingConfig;
import config.SdkConfig2;
import core.DeviceInfo;
import http.HttpRequest;
import utils.AdUtils;

/**
 * Reports the events of the SSP's ads. Every event is sent to the SSP's event url
 * (TrackingConfig.getTrack2Url, "e" = the event's name, with the ad's keys); an event that has a
 * tracking event also calls the order's tracking urls of that event (every tracking source and the
 * order's transparent event urls). Impression, start, incentive, download, downloaded and installed
 * are reported once per order; clicks every time. The play progress of a video ad reports its
 * impression once the order's impression delay has played.
 */
public class AdEventReporter {
    private static final String TAG = "ssp_event";
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public void report(AdOrder order, AdEventType type, Map<ExtraKey, Object> extras) {
        report(order, type, extras, null);
    }

    /** As report, with a message that goes into the event url ("msg"). */
    public void report(AdOrder order, AdEventType type, Map<ExtraKey, Object> extras, String msg) {
        if (order == null || type == null) {
            return;
        }
        if (extras != null) {
            order.putAllExtras(extras);
        }
        TrackingEvent event = type.getTrackingEvent();
        if (event != null && event != TrackingEvent.TRACKING_CLICK && !order.markTrackingOnce(event)) {
            // Already reported for this order.
            return;
        }
        if (type == AdEventType.AD_EVENT_START) {
            order.setPlayStartTime(System.currentTimeMillis());
        }
        if (type == AdEventType.AD_EVENT_CLICK) {
            order.incrementTriggerCount();
        }
        StringBuilder url = eventUrl(type);
        if (url == null) {
            return;
        }
        append(url, "ak", order.getOrderKey());
        append(url, "oi", order.getOrderItemId());
        append(url, "ci", order.getCreativeId());
        append(url, "iid", order.getImpressionId());
        append(url, "pos", String.valueOf(order.getPosition()));
        append(url, "adt", String.valueOf(order.getAdType().getValue()));
        append(url, "ts", order.getTrackingSummary());
        StatType stat = type == AdEventType.AD_EVENT_CLICK ? StatType.ST_CLICK
                : type == AdEventType.AD_EVENT_STOP || type == AdEventType.AD_EVENT_COMPLETE
                ? StatType.ST_VIDEO_PLAY_DURATION : null;
        if (stat != null) {
            append(url, "st", order.buildStatParams(stat));
        }
        append(url, "ext", extrasJson(order.getExtras()));
        append(url, "msg", msg);
        send(url.toString());

        if (event != null) {
            for (String u : trackingUrls(order, event)) {
                send(u);
            }
        }
    }

    /**
     * Reports an event of an ad known only by its ids (a download that outlived its ad): to the
     * event url, with the download id ("ai") and order item id ("oi").
     */
    public void report(String adId, String orderId, AdEventType type, Map<ExtraKey, Object> extras) {
        if (type == null) {
            return;
        }
        StringBuilder url = eventUrl(type);
        if (url == null) {
            return;
        }
        append(url, "ai", adId);
        append(url, "oi", orderId);
        append(url, "ext", extrasJson(extras));
        send(url.toString());
    }

    /**
     * The play position of a video ad (milliseconds). Once it reaches the order's impression delay
     * the impression is reported (once).
     */
    public void reportProgress(AdOrder order, int progressMs) {
        if (order == null) {
            return;
        }
        order.setPlayProgress(progressMs);
        if (!order.isImpressionTracked() && progressMs >= Math.max(0, order.getImpressionDelay())) {
            long start = order.getPlayStartTime();
            if (start > 0) {
                order.putExtra(ExtraKey.KEY_IMPRESSION_INTERVAL_TIME, System.currentTimeMillis() - start);
            }
            report(order, AdEventType.AD_EVENT_IMPRESSION, null);
        }
    }

    /** Every tracking url of the order for the event, ready to call. */
    public List<String> trackingUrls(AdOrder order, TrackingEvent event) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, TrackingSource> e : order.trackingSources.entrySet()) {
            List<String> list = order.getTrackingList(e.getKey(), event);
            if (list != null) {
                urls.addAll(list);
            }
        }
        Object transparent = order.getTransparentEventUrl(event);
        List<String> raw = new ArrayList<>();
        if (transparent instanceof JSONArray) {
            raw.addAll(AdUtils.toStringList((JSONArray) transparent));
        } else if (transparent instanceof String && !((String) transparent).isEmpty()) {
            raw.add((String) transparent);
        }
        for (String u : raw) {
            urls.add(TrackingUrls.replaceTimestamps(
                    TrackingUrls.replaceMacros(event, u, order, order.getOrderInfo())));
        }
        return urls;
    }

    /**
     * Calls the tracking urls of the event that an order's tunnel data (AdOrder.getTunnelData)
     * carries: {"<event key>": {"<source>": [urls]}}; nothing for empty or unreadable data.
     */
    public void reportTunnel(String tunnelData, TrackingEvent event) {
        if (TextUtils.isEmpty(tunnelData) || event == null) {
            return;
        }
        try {
            JSONObject sources = new JSONObject(tunnelData).optJSONObject(event.getKey());
            if (sources == null) {
                return;
            }
            java.util.Iterator<String> names = sources.keys();
            while (names.hasNext()) {
                for (String u : AdUtils.toStringList(sources.optJSONArray(names.next()))) {
                    send(TrackingUrls.replaceTimestamps(u));
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "bad tunnel data", e);
        }
    }

    /** Sends a load result of the session (see AdEventSession). */
    void reportSession(String name, Map<String, String> params) {
        StringBuilder url = eventUrl(name);
        if (url == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            append(url, e.getKey(), e.getValue());
        }
        send(url.toString());
    }

    private static StringBuilder eventUrl(AdEventType type) {
        return eventUrl(type.getEventName());
    }

    private static StringBuilder eventUrl(String name) {
        String base = TrackingConfig.getTrack2Url();
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(base);
        sb.append(base.contains("?") ? '&' : '?').append("e=").append(AdUtils.urlEncode(name));
        append(sb, "app", SdkConfig2.getInstance().getAppId());
        append(sb, "did", DeviceInfo.getInstance().getQiyiId());
        if (SdkConfig2.getInstance().isDevMode()) {
            append(sb, "devm", "1");
        }
        append(sb, "t", String.valueOf(System.currentTimeMillis()));
        return sb;
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        sb.append('&').append(key).append('=').append(AdUtils.urlEncode(value));
    }

    private static String extrasJson(Map<ExtraKey, Object> extras) {
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<ExtraKey, Object> e : extras.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            try {
                Object v = e.getValue();
                json.put(e.getKey().name(), v instanceof Enum ? ((Enum<?>) v).name() : String.valueOf(v));
            } catch (Exception ignored) {
                // a key is a plain enum name, so put cannot fail on it
            }
        }
        return json.toString();
    }

    private static void send(String url) {
        Logger.d(TAG, "send " + url, null);
        RequestDispatcher.getInstance().enqueue(new HttpRequest.Builder()
                .method("GET")
                .url(url)
                .timeouts(TrackingConfig.getTimeouts())
                .retry(true)
                .build());
    }
}
