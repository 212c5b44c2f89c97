// Stand-in support for the Tanx SDK (com.alimm.tanx.core.ad.listener), not a vendor class: the loader and
// the placeholder ads the stand-in SDK hands out. Ads are plain solid-colour placeholder views:
// - feed (self-rendered): a creative titled "Placeholder ad" without an image; show is reported when the
//   bound TanxAdView is on screen, clicks on it, close from the close view;
// - feed express: show when its view is on screen, clicks on it;
// - splash express: once its view is on screen it renders and shows, reports clicks, closed when its skip
//   button is tapped and finished when its time runs out (standin.ads.AdStandIn.showSplash).
// Each ad's price is the placeholder eCPM of its pid.
package com.alimm.tanx.core.ad.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.CreativeItem;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

class TanxPlaceholderLoader implements ITanxAdLoader {
    static final int COLOR = 0xFFE0457B;
    static final String NETWORK = "Tanx";
    static final int ERROR_PID = 1001;
    static final int ERROR_NO_AD = 1002;

    private interface Maker<T> {
        T make(String pid);
    }

    private final Context context;
    private boolean destroyed;

    TanxPlaceholderLoader(Context context) {
        this.context = context;
    }

    private <T> void load(TanxAdSlot slot, OnAdLoadListener<T> listener, Maker<T> maker) {
        AdStandIn.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            String pid = slot != null ? slot.getPid() : null;
            if (AdStandIn.isEmptySlot(pid)) {
                listener.onError(new TanxError(ERROR_PID, "pid is empty"));
            } else if (AdStandIn.isNoFill(pid)) {
                listener.onError(new TanxError(ERROR_NO_AD, "no ad"));
            } else {
                List<T> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(maker.make(pid));
                }
                listener.onLoaded(ads);
            }
        });
    }

    @Override
    public void loadSplashAd(TanxAdSlot slot, OnAdLoadListener<ITanxSplashExpressAd> listener, long timeoutMs) {
        // timeoutMs is ignored and onTimeOut is never called here, while the real loader calls
        // onTimeOut when the request runs past that timeout; the slot's adCount is also replaced
        // by 1.
        load(new TanxAdSlot.Builder().pid(slot != null ? slot.getPid() : null).adCount(1).build(), listener,
                pid -> new SplashExpressAd(context, pid));
    }

    @Override
    public void loadFeedAd(TanxAdSlot slot, OnAdLoadListener<ITanxFeedAd> listener) {
        load(slot, listener, FeedAd::new);
    }

    @Override
    public void loadFeedExpressAd(TanxAdSlot slot, OnAdLoadListener<ITanxFeedExpressAd> listener) {
        load(slot, listener, pid -> new FeedExpressAd(context, pid));
    }

    @Override
    public void biddingResult(List<ITanxAd> ads, OnBiddingListener listener) {
        final List<ITanxAd> result = ads != null ? new ArrayList<>(ads) : new ArrayList<>();
        AdStandIn.post(() -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    abstract static class PlaceholderAd implements ITanxAd {
        final String pid;
        TanxBiddingInfo biddingInfo;

        PlaceholderAd(String pid) {
            this.pid = pid;
            this.biddingInfo = new TanxBiddingInfo(AdStandIn.ecpm(pid));
        }

        @Override
        public BidInfo getBidInfo() {
            return new BidInfo(AdStandIn.ecpm(pid), new CreativeItem("Placeholder ad", NETWORK + " placeholder ad", ""));
        }

        @Override
        public TanxBiddingInfo getBiddingInfo() {
            return biddingInfo;
        }

        @Override
        public void setBiddingResult(TanxBiddingInfo biddingInfo) {
            this.biddingInfo = biddingInfo;
        }
    }

    static final class FeedAd extends PlaceholderAd implements ITanxFeedAd {
        FeedAd(String pid) {
            super(pid);
        }

        @Override
        public void bindFeedAdView(TanxAdView adView, View closeView, ITanxFeedInteractionListener listener) {
            if (adView == null || listener == null) {
                return;
            }
            adView.setOnClickListener(v -> listener.onAdClicked(adView, this));
            if (closeView != null) {
                closeView.setOnClickListener(v -> listener.onAdClose());
            }
            AdStandIn.onFirstAttach(adView, () -> listener.onAdShow(this));
        }
    }

    static final class FeedExpressAd extends PlaceholderAd implements ITanxFeedExpressAd {
        private final View view;
        private OnFeedAdListener listener;

        FeedExpressAd(Context context, String pid) {
            super(pid);
            view = AdStandIn.placeholderView(context, NETWORK, "feed express", pid, COLOR);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(this);
                }
            });
            AdStandIn.onFirstAttach(view, () -> {
                if (listener != null) {
                    listener.onAdShow(this);
                }
            });
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public View getAdView(Activity activity) {
            return view;
        }

        @Override
        public void setOnFeedAdListener(OnFeedAdListener listener) {
            this.listener = listener;
        }
    }

    static final class SplashExpressAd extends PlaceholderAd implements ITanxSplashExpressAd {
        private final FrameLayout view;
        private OnSplashAdListener listener;

        SplashExpressAd(Context context, String pid) {
            super(pid);
            view = AdStandIn.splashView(context, NETWORK, pid, COLOR);
            AdStandIn.onFirstAttach(view, () -> {
                if (listener != null) {
                    listener.onAdRender(this);
                }
                AdStandIn.showSplash(null, view, true, new AdStandIn.SplashEvents() {
                    @Override
                    public void onShow() {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onSkip() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onTimeOver() {
                        if (listener != null) {
                            listener.onAdFinish();
                        }
                    }
                });
            });
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public View getAdView(Activity activity) {
            return view;
        }

        @Override
        public void setOnSplashAdListener(OnSplashAdListener listener) {
            this.listener = listener;
        }
    }
}
