// Stand-in support for the Qumeng SDK (com.qumeng.advlib.core), not a vendor class: the placeholder
// IMultiAdObject. It is a video ad opening a landing page (no images, no app): its views are plain
// placeholders whose "video" reports ready and start once on screen and completion AdStandIn.PLAY_MS
// later; show is reported when the bound container is on screen, clicks from the click views.
// Interstitials and reward videos play as the full-screen placeholder; the splash as the placeholder
// splash with its skip button.
package com.qumeng.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

class QmAdObject implements IMultiAdObject {
    private static final int COLOR = 0xFF8E44AD;
    private static final String NETWORK = "Qumeng";
    /** Material type of a video ad, interaction type of a landing-page ad. */
    private static final int MATERIAL_VIDEO = 4;
    private static final int INTERACTION_H5 = 2;

    private final Context context;
    private final AdRequestParam param;
    private final int ecpm;
    private MediaStateListener mediaListener;
    private ADStateListener stateListener;
    private boolean destroyed;
    private int winPrice;
    private int lossPrice;
    private String lossReason;
    private String lossWinner;

    QmAdObject(Context context, AdRequestParam param) {
        this.context = context;
        this.param = param;
        this.ecpm = AdStandIn.ecpm(param.getAdslotID());
    }

    private String slot() {
        return param.getAdslotID();
    }

    @Override
    public String getTitle() {
        return "Placeholder ad";
    }

    @Override
    public String getDesc() {
        return NETWORK + " placeholder ad, slot " + slot();
    }

    @Override
    public String getAppName() {
        return NETWORK;
    }

    @Override
    public String getAppLogoUrl() {
        return "";
    }

    @Override
    public String getQMLogo() {
        return "";
    }

    @Override
    public List<String> getImageUrls() {
        return new ArrayList<>();
    }

    @Override
    public int getMaterialType() {
        return MATERIAL_VIDEO;
    }

    @Override
    public int getInteractionType() {
        return INTERACTION_H5;
    }

    @Override
    public int getECPM() {
        return ecpm;
    }

    @Override
    public AppInformation getAppInformation() {
        return null;
    }

    /**
     * The price is only stored, whereas the Qumeng SDK reports a bidding win to the ad network.
     */
    @Override
    public void winNotice(int price) {
        this.winPrice = price;
    }

    /**
     * Price, reason and winner are only stored, whereas the Qumeng SDK reports the bidding loss to
     * the ad network.
     */
    @Override
    public void lossNotice(int price, String reason, String winner) {
        this.lossPrice = price;
        this.lossReason = reason;
        this.lossWinner = winner;
    }

    @Override
    public void setADStateListener(ADStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setOnMediaStateListener(MediaStateListener listener) {
        this.mediaListener = listener;
    }

    private View placeholder(Context context, String format) {
        View view = AdStandIn.placeholderView(context, NETWORK, format, slot(), COLOR);
        AdStandIn.playInline(view, new AdStandIn.VideoEvents() {
            @Override
            public void onReady() {
                if (mediaListener != null) {
                    mediaListener.onVideoReady();
                }
            }

            @Override
            public void onStart() {
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onComplete() {
                if (mediaListener != null) {
                    mediaListener.onVideoCompleted();
                }
            }
        });
        return view;
    }

    @Override
    public View getVideoView(Context context) {
        return destroyed ? null : placeholder(context != null ? context : this.context, "native video");
    }

    @Override
    public void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener) {
        if (destroyed || listener == null) {
            return;
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClick());
            }
        }
        if (container != null) {
            AdStandIn.onFirstAttach(container, () -> {
                if (!destroyed) {
                    listener.onADExposed();
                }
            });
        }
    }

    @Override
    public void bindView(ViewGroup container, ADEventListener listener) {
        if (destroyed || container == null) {
            if (listener != null) {
                listener.onAdFailed(destroyed ? "ad was destroyed" : "container is null");
            }
            return;
        }
        View view = placeholder(container.getContext(), "native express");
        container.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (listener != null) {
            view.setOnClickListener(v -> listener.onAdClick());
            AdStandIn.onFirstAttach(view, () -> {
                if (!destroyed) {
                    listener.onADExposed();
                }
            });
        }
    }

    @Override
    public void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener) {
        boolean shown = AdStandIn.showFullScreen(activity, NETWORK, "interstitial", slot(), COLOR,
                new AdStandIn.FullScreenEvents() {
                    @Override
                    public void onShow() {
                        if (listener != null) {
                            listener.onADExposed();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onClose(boolean completed) {
                        if (listener != null) {
                            listener.onAdClose(new Bundle());
                        }
                        if (stateListener != null) {
                            stateListener.onAdStateChanged(2, new Bundle());
                        }
                    }
                });
        if (!shown && listener != null) {
            listener.onAdFailed("no activity to show the ad in");
        }
    }

    @Override
    public void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener) {
        boolean shown = AdStandIn.showFullScreen(activity, NETWORK, "reward video", slot(), COLOR,
                new AdStandIn.FullScreenEvents() {
                    @Override
                    public void onShow() {
                        if (listener != null) {
                            listener.onAdShow(new Bundle());
                        }
                    }

                    @Override
                    public void onClick() {
                        if (listener != null) {
                            listener.onAdClick(new Bundle());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onVideoComplete(new Bundle());
                            listener.onReward(new Bundle());
                        }
                    }

                    @Override
                    public void onClose(boolean completed) {
                        if (listener != null) {
                            if (!completed) {
                                listener.onSkippedVideo(new Bundle());
                            }
                            listener.onAdClose(new Bundle());
                        }
                    }
                });
        if (!shown && listener != null) {
            listener.onVideoError(new Bundle());
        }
    }

    @Override
    public void showSplashView(ViewGroup container, SplashEventListener listener) {
        if (container == null || listener == null) {
            return;
        }
        FrameLayout view = AdStandIn.splashView(container.getContext(), NETWORK, slot(), COLOR);
        AdStandIn.showSplash(container, view, true, new AdStandIn.SplashEvents() {
            @Override
            public void onShow() {
                listener.onObShow();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onClick() {
                listener.onObClicked();
            }

            @Override
            public void onSkip() {
                listener.onObSkip();
            }

            @Override
            public void onTimeOver() {
                listener.onObTimeOver();
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        mediaListener = null;
        stateListener = null;
    }
}
