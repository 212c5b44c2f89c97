// Stand-in for com.alimm.tanx.core.ad.view.TanxAdView (Tanx SDK): the container a self-rendered feed ad is
// bound in (ITanxFeedAd.bindFeedAdView).
package com.alimm.tanx.core.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

public class TanxAdView extends FrameLayout {
    public TanxAdView(Context context) {
        super(context);
    }
}
