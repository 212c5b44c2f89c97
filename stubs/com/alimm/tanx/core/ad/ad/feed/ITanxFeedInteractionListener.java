// Stand-in for com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener (Tanx SDK): events of a bound
// self-rendered feed ad.
package com.alimm.tanx.core.ad.ad.feed;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;

public interface ITanxFeedInteractionListener {
    void onAdShow(ITanxAd ad);

    void onAdClicked(TanxAdView view, ITanxAd ad);

    void onAdClose();

    void onAdDislike();
}
