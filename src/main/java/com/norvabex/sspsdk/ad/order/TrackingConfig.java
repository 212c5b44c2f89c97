package com.norvabex.sspsdk.ad.order;

import android.text.TextUtils;

import com.norvabex.sspsdk.ad.tracking.TrackingEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import utils.AdUtils;

/**
 * A tracking source given as a base url, its parameters and the events it tracks (the cupid
 * tracking of an order; the adx and qilin sources are its subclasses). The url of an event is the
 * base url with the parameters, the event's own extra parameters ("exts") and the event code "ev";
 * its macros are then filled from the order and it is signed.
 */
public class TrackingConfig implements TrackingSource {
    public List<String> events = new ArrayList<>();
    public Map<String, Object> params = new HashMap<>();
    /** Base url; null means the SDK's default for the source (see defaultBaseUrl). */
    public String url;
    /** Extra parameters per event code; may be null. */
    public Map<String, Map<String, Object>> exts;

    /** Name of the source, as AdOrder keys it and as the signature config knows it. */
    public String getTrackingType() {
        return "cupidTracking";
    }

    /** The base url when the server gave none: the SSP's event url (server-configurable). */
    public String defaultBaseUrl() {
        return app.splash.TrackingConfig.getTrack2Url();
    }

    public boolean tracks(TrackingEvent event) {
        return event != null && events.contains(event.getCode());
    }

    @Override
    public List<String> getTunnelUrls(TrackingEvent event, AdOrder order) {
        if (!tracks(event)) {
            return Collections.emptyList();
        }
        String base = TextUtils.isEmpty(url) ? defaultBaseUrl() : url;
        if (TextUtils.isEmpty(base)) {
            return Collections.emptyList();
        }
        // Sorted so that the same order always gives the same url.
        Map<String, Object> query = new TreeMap<>();
        if (params != null) {
            query.putAll(params);
        }
        if (exts != null && exts.get(event.getCode()) != null) {
            query.putAll(exts.get(event.getCode()));
        }
        query.put("ev", event.getCode());
        StringBuilder sb = new StringBuilder(base);
        char sep = base.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> e : query.entrySet()) {
            sb.append(sep).append(AdUtils.urlEncode(e.getKey())).append('=')
                    .append(encodeKeepingMacros(String.valueOf(e.getValue())));
            sep = '&';
        }
        String built = TrackingUrls.replaceMacros(event, sb.toString(), order, order.getOrderInfo());
        List<String> list = new ArrayList<>(1);
        list.add(built);
        return list;
    }

    @Override
    public List<String> getUrls(TrackingEvent event, AdOrder order) {
        List<String> tunnel = getTunnelUrls(event, order);
        List<String> urls = new ArrayList<>(tunnel.size());
        for (String u : tunnel) {
            urls.add(sign(TrackingUrls.replaceTimestamps(u), event, order));
        }
        return urls;
    }

    /** Signs a url whose macros are filled. The cupid source sets b, ve and s. */
    public String sign(String url, TrackingEvent event, AdOrder order) {
        return TrackingUrls.signCupidUrl(url);
    }

    /** Url-encodes a value but keeps the macros ([X], __X__, CUPID_X) as they are, to be filled. */
    public static String encodeKeepingMacros(String value) {
        if (value.matches(".*(\\[[A-Za-z_%0-9]+\\]|__[A-Z_0-9]+__|CUPID_[A-Z]+).*")) {
            return value;
        }
        return AdUtils.urlEncode(value);
    }
}
