// Stand-in for com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd (Tanx SDK): a
// template-rendered splash ad and its events.
package com.alimm.tanx.core.ad.ad.template.rendering.splash;

import android.app.Activity;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.request.TanxError;

public interface ITanxSplashExpressAd extends ITanxAd {
    interface OnSplashAdListener {
        void onAdRender(ITanxSplashExpressAd ad);

        void onAdShow();

        void onAdClicked();

        void onAdShake();

        void onAdClosed();

        void onAdFinish();

        void onShowError(TanxError error);
    }

    View getAdView();

    View getAdView(Activity activity);

    void setOnSplashAdListener(OnSplashAdListener listener);
}
