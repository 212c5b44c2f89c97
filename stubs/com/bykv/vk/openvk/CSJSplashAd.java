// Stand-in for com.bykv.vk.openvk.CSJSplashAd, a rendered CSJ SDK splash ad. showSplashView puts the
// placeholder splash into the container (standin.ads.AdStandIn.showSplash): show, clicks, close type 1
// when its own skip button is tapped (hidden by hideSkipButton), close type 2 when its time runs out.
// The placeholder has no click-eye (small window) mode: getSplashClickEyeSizeToDp() is null.
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

public class CSJSplashAd extends VfAd {
    public static final int CLOSE_TYPE_SKIP = 1;
    public static final int CLOSE_TYPE_TIME_OVER = 2;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }

    private final FrameLayout splashView;
    private boolean skipHidden;
    private SplashAdListener listener;
    private SplashClickEyeListener clickEyeListener;
    private AdStandIn.SplashRun run;

    CSJSplashAd(Context context, VfSlot slot) {
        super(context, slot);
        splashView = AdStandIn.splashView(context, NETWORK, slot.getCodeId(), COLOR);
    }

    public View getSplashView() {
        return splashView;
    }

    public void hideSkipButton() {
        skipHidden = true;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        if (run != null) {
            run.end();
        }
        run = AdStandIn.showSplash(container, splashView, !skipHidden, new AdStandIn.SplashEvents() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onSplashAdClick(CSJSplashAd.this);
                }
            }

            @Override
            public void onSkip() {
                if (listener != null) {
                    listener.onSplashAdClose(CSJSplashAd.this, CLOSE_TYPE_SKIP);
                }
            }

            @Override
            public void onTimeOver() {
                if (listener != null) {
                    listener.onSplashAdClose(CSJSplashAd.this, CLOSE_TYPE_TIME_OVER);
                }
            }
        });
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
        this.clickEyeListener = listener;
    }

    /** Null: the placeholder splash has no click-eye window. */
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    /** Without a click-eye mode there is no window to shrink into: the splash just stays as it is. */
    public void startClickEye() {
    }

    /** Without a click-eye mode there is no click-eye view to put up. */
    public void showSplashClickEyeView(ViewGroup container) {
    }
}
