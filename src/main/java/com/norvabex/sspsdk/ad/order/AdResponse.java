package com.norvabex.sspsdk.ad.order;

import androidx.annotation.NonNull;

import com.norvabex.sspsdk.constant.AdType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ads the SSP server answered for one slot of a request: the slot's OrderInfo and its orders.
 * orders and groupOrders hold every order of the slot in its order; getAdList gives the ones that
 * can be shown. Durations are in milliseconds.
 */
public class AdResponse {
    public OrderInfo orderInfo;
    public List<AdOrder> orders = new ArrayList<>();
    public List<AdOrder> groupOrders = orders;
    public String requestId = "";
    public String adZoneId = "";
    public int totalDuration;
    public int duration;
    public boolean autoPlay = true;

    /**
     * Parses one entry of a response's "adSlots". requestId is the response's; type is the kind
     * that was asked for (the slot's orderInfo may name it too); trackingTimeouts go to each order.
     */
    @NonNull
    public static AdResponse parse(@NonNull JSONObject slot, String requestId, AdType type, int[] trackingTimeouts) {
        AdResponse response = new AdResponse();
        response.requestId = requestId == null ? "" : requestId;
        response.adZoneId = slot.optString("adZoneId", slot.optString("slotId", ""));
        response.orderInfo = OrderInfo.parse(slot.optJSONObject("orderInfo"), type);
        response.autoPlay = slot.optBoolean("autoPlay", true);
        JSONArray ads = slot.optJSONArray("ads");
        int sum = 0;
        if (ads != null) {
            for (int i = 0; i < ads.length(); i++) {
                JSONObject adJson = ads.optJSONObject(i);
                if (adJson == null) {
                    continue;
                }
                AdOrder order = new AdOrder(i, response, true, trackingTimeouts);
                order.parseFromJson(adJson);
                if (!order.getUnavailableReason().isEmpty()) {
                    order.available = false;
                }
                response.orders.add(order);
                if (order.available) {
                    sum += order.getDuration();
                }
            }
        }
        // Seconds in the response; without them the roll lasts as long as its ads.
        response.totalDuration = slot.has("totalDuration") ? slot.optInt("totalDuration") * 1000 : sum;
        response.duration = slot.has("duration") ? slot.optInt("duration") * 1000 : response.totalDuration;
        return response;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    /** Every order of the slot. */
    public List<AdOrder> getOrders() {
        return orders;
    }

    /** The orders that can be shown (they have a creative or are union orders), in order. */
    public List<AdOrder> getAdList() {
        List<AdOrder> list = new ArrayList<>();
        for (AdOrder order : orders) {
            if (order.available) {
                list.add(order);
            }
        }
        return list;
    }

    public int getAdCount() {
        return getAdList().size();
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
