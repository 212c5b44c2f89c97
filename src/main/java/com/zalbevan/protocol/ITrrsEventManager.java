package com.zalbevan.protocol;

import java.util.HashMap;

/**
 * Posts an ad event (TRRS) through the ad plugin. Obtained from the plugin client under KEY.
 */
public interface ITrrsEventManager {

    String KEY = "cloud_ad_trrs_event_manager";

    void postCommonTrrsEvent(HashMap<String, Object> params);
}
