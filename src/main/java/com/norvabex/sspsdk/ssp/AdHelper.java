package com.norvabex.sspsdk.ssp;

import android.content.Context;

import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ExtraKey;

import java.util.HashMap;
import java.util.Map;

import action.AdClickHandler;
import ad.roll.ClickBean;
import ad.roll.ViewTrackConfig;
import event.AdEventReporter;

/**
 * What the SDK's ad objects share: the values of an ad for the host, the extras of an impression
 * and the click action of an ad.
 */
public final class AdHelper {
    private AdHelper() {
    }

    /** Values of the ad for the host (getAdExtra): the order's tracking parameters and "price". */
    public static Map<String, String> getAdExtra(AdOrder adOrder) {
        Map<String, String> extra = new HashMap<>(adOrder.getTrackingParams());
        extra.put("price", adOrder.price == null ? "" : adOrder.price);
        return extra;
    }

    /** The tracking extras of an impression: the size and the coordinate the view's check found. */
    public static Map<ExtraKey, Object> impressionExtras(ViewTrackConfig config) {
        Map<ExtraKey, Object> extras = new HashMap<>();
        extras.put(ExtraKey.KEY_AD_VIEW_RECT, config.getSizeKey());
        extras.put(ExtraKey.KEY_VIEW_COORDINATE, config.getTag());
        return extras;
    }

    /** Runs the ad's click action (AdClickHandler); a deeplink it opened is reported. */
    public static void runClickAction(Context context, AdOrder adOrder, ClickBean clickBean) {
        if (AdClickHandler.handle(context, adOrder, clickBean) == AdClickHandler.RESULT_DEEPLINK) {
            AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_DEEPLINK, null);
        }
    }
}
