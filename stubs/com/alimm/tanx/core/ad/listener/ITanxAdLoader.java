// Stand-in for com.alimm.tanx.core.ad.listener.ITanxAdLoader (Tanx SDK): loads splash and feed ads and
// reports bidding results. Loads answer on the main thread after a short delay with placeholder ads (see
// TanxPlaceholderAd), or onError by the fill rule of standin.ads.AdStandIn (empty pid, or "nofill" in it).
package com.alimm.tanx.core.ad.listener;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface ITanxAdLoader {
    interface OnAdLoadListener<T> {
        void onLoaded(List<T> ads);

        void onTimeOut();

        void onError(TanxError error);
    }

    interface OnBiddingListener {
        /** The ads after the bidding result, ready to show. */
        void onResult(List<ITanxAd> ads);
    }

    void loadSplashAd(TanxAdSlot slot, OnAdLoadListener<ITanxSplashExpressAd> listener, long timeoutMs);

    void loadFeedAd(TanxAdSlot slot, OnAdLoadListener<ITanxFeedAd> listener);

    void loadFeedExpressAd(TanxAdSlot slot, OnAdLoadListener<ITanxFeedExpressAd> listener);

    void biddingResult(List<ITanxAd> ads, OnBiddingListener listener);

    void destroy();

    /** The loader the stand-in SDK hands out (not a vendor method). */
    static ITanxAdLoader create(Context context) {
        return new TanxPlaceholderLoader(context);
    }
}
