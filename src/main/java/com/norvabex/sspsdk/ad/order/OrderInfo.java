package com.norvabex.sspsdk.ad.order;

import com.norvabex.sspsdk.constant.AdType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Facts a response gives for all orders of a slot: the kind of ad, the client's ip as the server
 * saw it, and the ADN tokens (ad markup) that union orders refer to by key.
 */
public class OrderInfo {
    public AdType adType = AdType.UNKNOW;
    public String ip = "";
    public final Map<String, String> admTokens = new HashMap<>();

    /** Parses the slot's "orderInfo"; a null object gives the defaults with the asked kind. */
    public static OrderInfo parse(JSONObject json, AdType requested) {
        OrderInfo info = new OrderInfo();
        info.adType = requested == null ? AdType.UNKNOW : requested;
        if (json == null) {
            return info;
        }
        if (json.has("adType")) {
            AdType type = AdType.valueOf(json.optInt("adType"));
            if (type != AdType.UNKNOW) {
                info.adType = type;
            }
        }
        info.ip = json.optString("ip", "");
        JSONObject tokens = json.optJSONObject("adnTokens");
        if (tokens != null) {
            Iterator<String> keys = tokens.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                info.admTokens.put(key, tokens.optString(key));
            }
        }
        return info;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getIp() {
        return ip;
    }

    /** The ad markup stored under the key; "" for an unknown key. */
    public String getAdmByToken(String key) {
        String adm = key == null ? null : admTokens.get(key);
        return adm == null ? "" : adm;
    }
}
