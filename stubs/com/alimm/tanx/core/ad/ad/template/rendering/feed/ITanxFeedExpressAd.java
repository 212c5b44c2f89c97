// Stand-in for com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd (Tanx SDK): a
// template-rendered feed ad and its events.
package com.alimm.tanx.core.ad.ad.template.rendering.feed;

import android.app.Activity;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;

public interface ITanxFeedExpressAd extends ITanxAd {
    interface OnFeedAdListener {
        void onAdShow(ITanxAd ad);

        void onClick(ITanxAd ad);

        void onError(String message);

        void onAdClose(ITanxAd ad);
    }

    View getAdView();

    View getAdView(Activity activity);

    void setOnFeedAdListener(OnFeedAdListener listener);
}
