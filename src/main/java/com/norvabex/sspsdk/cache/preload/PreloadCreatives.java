package com.norvabex.sspsdk.cache.preload;

import com.norvabex.sspsdk.ad.order.CreativeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The creatives a preload response announced (splash ads of the coming days).
 */
public class PreloadCreatives {
    public final List<CreativeItem> items = new ArrayList<>();
}
