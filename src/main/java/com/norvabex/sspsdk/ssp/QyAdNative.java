/*
 * Loads each kind of ad for a slot. Every load method sends one request for the slot and ad type,
 * then turns the response's orders into the ad object the host's listener expects, or reports
 * ERROR_NO_AD when there is none. Request errors reach the listener unchanged through
 * ResponseListener. The splash load differs: it goes through SplashProvider and races a
 * main-thread timeout, so the listener hears only one of load, error or timeout.
 */
package com.norvabex.sspsdk.ssp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.order.AdResponse;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.fullscreen.FullScreenAdFactory;
import com.norvabex.sspsdk.ssp.provider.AdRequestListener;

import java.util.ArrayList;
import java.util.List;

import ad.roll.RollAdController;
import app.splash.SplashAdRequest;
import app.splash.SplashProvider;
import reward.video.RewardVideoAd2;
import reward.video.TrueViewRewardAd;

/**
 * The SDK's ad loader: asks the SSP server for the slot's ads of the kind and makes the ad objects
 * of the answer; errors go to the listener with the request's code (see AdRequestListener). Union
 * orders (order item types 4, 5, 7, 8) load through the union SDK.
 */
public class QyAdNative implements IQYNative {
    private final Context context;
    /**
     * Used only to post and cancel the splash timeout.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QyAdNative(Context context) {
        this.context = context;
    }

    private void request(QyAdSlot slot, AdType type, AdRequestListener listener) {
        // Each call builds a fresh request; the listener is called with the response or with the
        // request's error.
        SplashAdRequest.builder().listener(listener).adSlot(slot).adType(type).build().request();
    }

    /** A request's answer whose errors go to the host's listener as they are. */
    private abstract static class ResponseListener implements AdRequestListener {
        /**
         * Every load method's listener is passed here, so each of those listener types is an
         * ErrorListener.
         */
        private final ErrorListener errorListener;

        ResponseListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
        }

        @Override
        public void onError(int errCode, @NonNull String response) {
            errorListener.onError(errCode, response);
        }
    }

    /** The first order that can be shown. */
    private static AdOrder first(AdResponse response) {
        List<AdOrder> list = response.getAdList();
        // An empty list gives null, which every caller turns into ERROR_NO_AD.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void loadRewardVideoAd(final QyAdSlot adSlot, final RewardVideoAdListener listener) {
        request(adSlot, AdType.REWARD, new ResponseListener(listener) {
            @Override
            public void onAdResponse(@NonNull AdResponse adResponse) {
                AdOrder order = first(adResponse);
                if (order == null) {
                    listener.onError(ERROR_NO_AD, "no ad");
                } else if (order.isSpecialOrderType()) {
                    // Loads through the union SDK and answers the listener itself.
                    new RewardVideoAd2(context, adSlot, order, listener);
                } else {
                    // Non-union orders become a reward ad the SDK plays itself, with the slot's
                    // video orientation.
                    listener.onRewardVideoAdLoad(new TrueViewRewardAd(adSlot, adSlot.getVideoAdOrientation(), order));
                }
            }
        });
    }

    @Override
    public void loadFullScreenAd(final QyAdSlot adSlot, final FullScreenAdListener listener) {
        request(adSlot, AdType.FULL_SCREEN, new ResponseListener(listener) {
            @Override
            public void onAdResponse(@NonNull AdResponse adResponse) {
                try {
                    // The factory picks the ad object and answers the listener. Only an
                    // IllegalArgumentException it throws is caught; it reaches the listener as
                    // ERROR_PARSE with the exception's message.
                    FullScreenAdFactory.load(adSlot, adResponse, context, listener);
                } catch (IllegalArgumentException e) {
                    listener.onError(ERROR_PARSE, e.getMessage());
                }
            }
        });
    }

    @Override
    public void loadBannerAd(final QyAdSlot adSlot, final BannerAdListener listener) {
        request(adSlot, AdType.BANNER, new ResponseListener(listener) {
            @Override
            public void onAdResponse(@NonNull AdResponse adResponse) {
                AdOrder order = first(adResponse);
                if (order == null) {
                    listener.onError(ERROR_NO_AD, "no ad");
                    return;
                }
                // Only the first order is used; any further orders in the response are dropped.
                listener.onBannerAdLoad(new QyBannerAd(context, adSlot, order));
            }
        });
    }

    @Override
    public void loadNativeAd(final QyAdSlot adSlot, final QYNativeAdListener listener) {
        request(adSlot, AdType.NATIVE, new ResponseListener(listener) {
            @Override
            public void onAdResponse(@NonNull AdResponse adResponse) {
                List<IQyNativeAd> ads = new ArrayList<>();
                for (AdOrder order : adResponse.getAdList()) {
                    // Caps the list at the slot's ad count. A count of 2 with 3 orders gives the
                    // first 2; a count of 0 gives none, and so ERROR_NO_AD.
                    if (ads.size() >= adSlot.getAdCount()) {
                        break;
                    }
                    ads.add(new QyNativeAd(context, order));
                }
                if (ads.isEmpty()) {
                    listener.onError(ERROR_NO_AD, "no ad");
                } else {
                    listener.onNativeAdLoad(ads);
                }
            }
        });
    }

    @Override
    public void loadSplashAd(final QyAdSlot adSlot, final SplashAdListener listener) {
        // A one-element array lets the timeout and both response callbacks share one flag;
        // whichever runs first sets it, and the others return.
        final boolean[] answered = {false};
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (!answered[0]) {
                    answered[0] = true;
                    listener.onTimeout();
                }
            }
        };
        // The timeout is counted from the request's start and runs on the main thread.
        mainHandler.postDelayed(timeout, adSlot.getTimeout());
        new SplashProvider().requestAd(adSlot, 0, new AdRequestListener() {
            @Override
            public void onAdResponse(@NonNull AdResponse adResponse) {
                if (answered[0]) {
                    return;
                }
                answered[0] = true;
                // Cancelled so the timeout cannot fire after this answer.
                mainHandler.removeCallbacks(timeout);
                AdOrder order = first(adResponse);
                if (order == null) {
                    listener.onError(ERROR_NO_AD, "no ad");
                    return;
                }
                listener.onSplashAdLoad(new QySplashAd(context, order));
                // After a successful load, the next splash is requested ahead when the slot allows
                // it; this never happens after an error or a timeout.
                if (adSlot.isSupportPreRequest()) {
                    SplashProvider.preLoadSplash(adSlot, 0);
                }
            }

            @Override
            public void onError(int errCode, @NonNull String response) {
                if (answered[0]) {
                    return;
                }
                answered[0] = true;
                mainHandler.removeCallbacks(timeout);
                listener.onError(errCode, response);
            }
        });
    }

    @Override
    public void loadRollAd(final QyAdSlot adSlot, final RollAdListener listener) {
        request(adSlot, AdType.ROLL, new ResponseListener(listener) {
            @Override
            public void onAdResponse(@NonNull AdResponse adResponse) {
                // The controller takes the whole response, not just the first order; a null roll
                // view means it has nothing to play.
                RollAdController roll = new RollAdController(context, adResponse, adSlot);
                if (roll.getRollView() == null) {
                    listener.onError(ERROR_NO_AD, "no playable ad");
                } else {
                    listener.onRollAdLoad(roll);
                }
            }
        });
    }
}
