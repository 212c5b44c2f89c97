// Stand-in for com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd (Tanx SDK): a self-rendered feed ad, bound to a
// TanxAdView the host filled with its creative.
package com.alimm.tanx.core.ad.ad.feed;

import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;

public interface ITanxFeedAd extends ITanxAd {
    void bindFeedAdView(TanxAdView adView, View closeView, ITanxFeedInteractionListener listener);
}
