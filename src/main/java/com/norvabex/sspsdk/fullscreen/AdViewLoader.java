package com.norvabex.sspsdk.fullscreen;

import android.app.Activity;
import android.content.Context;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.ssp.AdHelper;

import java.util.Map;

import event.AdEventReporter;

/**
 * A full-screen ad the SDK renders itself: load() builds its view (FullScreenAdView), which loads
 * the creative image; once loaded the ad can be shown as a dialog over an activity. The delegate
 * reports its impression and clicks; its close is reported here.
 */
public class AdViewLoader implements IQyFullScreenAd {
    protected final AdOrder adData;
    protected final Context context;
    protected final FullScreenAdDelegate delegate;
    protected FullScreenAdView adView;
    private boolean destroyed;

    public AdViewLoader(AdOrder adData, Context context, FullScreenAdDelegate delegate) {
        this.adData = adData;
        this.context = context;
        this.delegate = delegate;
    }

    /** Builds the view; the callback hears whether its creative loaded. */
    public void load(AdCallback<Boolean> callback) {
        adView = new FullScreenAdView(context, adData, delegate, callback);
    }

    /** The delegate tells the listener; the ad's close is reported on the way. */
    @Override
    public void setAdInteractionListener(final AdInteractionListener listener) {
        delegate.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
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
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        if (destroyed || adView == null) {
            delegate.notifyError("ad is destroyed or not loaded");
            return;
        }
        if (!adData.isValid()) {
            delegate.notifyError("ad expired");
            return;
        }
        adView.showDialog(activity);
    }

    @Override
    public Map<String, String> getAdExtra() {
        return AdHelper.getAdExtra(adData);
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (adView != null) {
            adView.dismiss();
        }
        delegate.release();
    }
}
