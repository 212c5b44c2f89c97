/*
 * Wraps an ad that the union SDK loaded and renders itself, for an order the SSP server returned.
 * The host's listener is attached through the union ad's interaction listener. Most union events
 * are first reported for the order, then passed on where the host's listener has a matching
 * callback. showAd, getAdExtra and destroy forward to the union ad or to AdHelper. After destroy
 * the union ad is dropped, so setting a listener or showing the ad does nothing.
 */
package com.norvabex.sspsdk.fullscreen;

import android.app.Activity;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.ssp.AdHelper;
import com.norvabex.unionsdk.QiAd;

import java.util.Map;

import event.AdEventReporter;
import tracker.Tracker;

/**
 * A full-screen ad an ADN rendered (union order): shown by the ADN; its events are reported for
 * the order and passed to the host's listener.
 */
public class AdResult implements IQyFullScreenAd {
    private final AdOrder adData;
    /**
     * Not final: destroy sets it to null, and every method checks for null before use.
     */
    private QiAd qiAd;

    public AdResult(AdOrder adData, QiAd qiAd) {
        this.adData = adData;
        this.qiAd = qiAd;
    }

    @Override
    public void setAdInteractionListener(final AdInteractionListener listener) {
        // With no union ad, e.g. after destroy, no listener is attached and no events will be
        // reported.
        if (qiAd == null) {
            return;
        }
        qiAd.setInteractionListener(new QiAd.InteractionListener() {
            @Override
            public void onAdShow() {
                AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_IMPRESSION, null);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_CLICK, null);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_CLOSE, null);
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdSkip() {
                // Only reported; the host's listener is not told of a skip.
                AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_SKIP, null);
            }

            @Override
            public void onVideoComplete() {
                AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_COMPLETE, null);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError(int errorCode, String errorMsg) {
                // Goes to Tracker, not AdEventReporter, with code and message in one string: code
                // 3 and message "timeout" give "code:3;msg:timeout".
                Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_FAILURE_HTTP_ERROR,
                        "code:" + errorCode + ";msg:" + errorMsg);
                if (listener != null) {
                    listener.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onDownloadStatusChanged(int state, int percent) {
                // Only the union SDK's states 5, 7 and 1 are reported, as downloaded, installed
                // and download with the percent (e.g. "progress:40"). Any other state is dropped,
                // and the host's listener hears none of them.
                if (state == 5) {
                    Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_DOWNLOADED, null);
                } else if (state == 7) {
                    Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_INSTALLED, null);
                } else if (state == 1) {
                    Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_DOWNLOAD, "progress:" + percent);
                }
            }

            @Override
            public void onRewardVerify(boolean checked, int code, String msg, int enable, String trackingInfo) {
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // An invalid union ad is not shown, and the listener is not told.
        if (qiAd != null && qiAd.isValid()) {
            qiAd.show(activity);
        }
    }

    @Override
    public Map<String, String> getAdExtra() {
        return AdHelper.getAdExtra(adData);
    }

    @Override
    public void destroy() {
        if (qiAd != null) {
            // The null makes later destroy, showAd and setAdInteractionListener calls do nothing.
            qiAd.destroy();
            qiAd = null;
        }
    }
}
