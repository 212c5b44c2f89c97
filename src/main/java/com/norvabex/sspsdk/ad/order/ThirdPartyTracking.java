/*
 * Collects an order's third-party tracking urls from its JSON and turns them into the urls to call
 * for an event. The constructor reads, for each TrackingEvent key, either an array or a single
 * non-empty string, and stores only non-empty lists. getTunnelUrls fills the macros of each stored
 * url, and getUrls then fills its timestamps, with no signing step as TrackingConfig has.
 */
package com.norvabex.sspsdk.ad.order;

import com.norvabex.sspsdk.ad.tracking.TrackingEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.AdUtils;

/**
 * The advertiser's (third-party) tracking urls of an order: the order's "thirdPartyTracking"
 * object lists urls per event key, e.g. {"impression": [...], "click": [...]}. They are called as
 * given, with their macros filled.
 */
public class ThirdPartyTracking implements TrackingSource {
    public final Map<String, List<String>> urls = new HashMap<>();

    public ThirdPartyTracking(JSONObject adJson) {
        JSONObject tracking = adJson == null ? null : adJson.optJSONObject("thirdPartyTracking");
        if (tracking == null) {
            return;
        }
        for (TrackingEvent event : TrackingEvent.values()) {
            Object value = tracking.opt(event.getKey());
            List<String> list;
            if (value instanceof JSONArray) {
                list = AdUtils.toStringList((JSONArray) value);
            } else if (value instanceof String && !((String) value).isEmpty()) {
                list = new ArrayList<>();
                list.add((String) value);
            } else {
                // Any other value, such as a number, an object or an empty string, leaves the key
                // out.
                continue;
            }
            // An empty array also leaves the key absent, so getTunnelUrls later gives an empty
            // list for that event.
            if (!list.isEmpty()) {
                urls.put(event.getKey(), list);
            }
        }
    }

    @Override
    public List<String> getTunnelUrls(TrackingEvent event, AdOrder order) {
        List<String> raw = event == null ? null : urls.get(event.getKey());
        if (raw == null) {
            // A null event or an event with no urls gives an immutable empty list, which callers
            // cannot add to.
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>(raw.size());
        for (String u : raw) {
            // The order is dereferenced here, so it must be non-null whenever the event has stored
            // urls.
            list.add(TrackingUrls.replaceMacros(event, u, order, order.getOrderInfo()));
        }
        return list;
    }

    @Override
    public List<String> getUrls(TrackingEvent event, AdOrder order) {
        List<String> tunnel = getTunnelUrls(event, order);
        List<String> list = new ArrayList<>(tunnel.size());
        for (String u : tunnel) {
            list.add(TrackingUrls.replaceTimestamps(u));
        }
        return list;
    }
}
