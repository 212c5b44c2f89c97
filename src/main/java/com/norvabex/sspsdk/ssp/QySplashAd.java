/*
 * Shows a splash ad as one lazily built view: a full-size picture (a video creative's cover,
 * otherwise its media), a skip button with a countdown and a sponsor badge. An ImpressionWatcher
 * on the view fires onShown, which reports the impression and starts a one-second tick on the main
 * looper. The tick lowers remainingMs until it reaches zero and then ends the ad as timed out; a
 * tap on the skip button ends it as skipped. The shared ended flag makes the first ending win and
 * turns later ticks, clicks, skips and re-attaches into no-ops.
 */
package com.norvabex.sspsdk.ssp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.ad.click.TouchDownRecorder;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ClickArea;

import java.util.Map;

import ad.roll.ClickBean;
import ad.roll.ViewTrackConfig;
import event.AdEventReporter;
import utils.AdUtils;
import utils.DisplayUtils;

/**
 * A splash ad: its picture (a video creative shows its cover) with a skip button counting down the
 * ad's time (its duration, DEFAULT_SHOW_MS without one). The impression is reported once the view
 * is on screen; the countdown then runs; at its end the splash is over (onAdTimeOver), a tap on the
 * skip button ends it early (onAdSkip), a tap on the picture is its click.
 */
public class QySplashAd implements IQySplash {
    /**
     * Used when the order's duration is zero or negative.
     */
    public static final int DEFAULT_SHOW_MS = 5000;

    private final Context context;
    private final AdOrder adOrder;
    /**
     * Main-looper handler, so the tick and the skip label update run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout splashView;
    private TextView skipView;
    private ImpressionWatcher watcher;
    private IAdInteractionListener listener;
    /**
     * Milliseconds left to show; starts at the order's duration and drops by 1000 per tick.
     */
    private int remainingMs;
    /**
     * Set by end(); once true it stays true, so a splash instance ends only once.
     */
    private boolean ended;
    /**
     * The same recorder is the image's touch listener and builds the ClickBean in onClicked.
     */
    private final TouchDownRecorder touchRecorder = new TouchDownRecorder();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards a tick that was already posted when the ad ended.
            if (ended) {
                return;
            }
            remainingMs -= 1000;
            if (remainingMs <= 0) {
                // end() runs before the report and the callback, so nothing posted afterwards can
                // fire the timeout a second time.
                end();
                AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_COMPLETE, null);
                if (listener != null) {
                    listener.onAdTimeOver();
                }
                return;
            }
            // The label rounds up to whole seconds: with 4500 ms it shows 5, then 4, 3, 2, 1 at
            // 3500 to 500 ms, and the tick after 500 ms ends the ad.
            skipView.setText("跳过 " + (remainingMs + 999) / 1000);
            handler.postDelayed(this, 1000);
        }
    };

    public QySplashAd(Context context, AdOrder adOrder) {
        this.context = context;
        this.adOrder = adOrder;
        int duration = adOrder.getDuration();
        // A duration of 0 or less falls back to 5000 ms, which shows as 5 on the skip button.
        remainingMs = duration > 0 ? duration : DEFAULT_SHOW_MS;
    }

    @Override
    public View getSplashView() {
        // Built on the first call; later calls return the same view with its state.
        if (splashView == null) {
            buildView();
        }
        return splashView;
    }

    private void buildView() {
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.BLACK);
        QYNiceImageView image = new QYNiceImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A video creative shows its cover image, not its media URL.
        image.setImageUrl(adOrder.hasVideoUrl() ? adOrder.getCoverUrl() : adOrder.getMediaUrl());
        image.setOnTouchListener(touchRecorder);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(v);
            }
        });
        splashView.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int h = DisplayUtils.dp2px(context, 12);
        int v = DisplayUtils.dp2px(context, 5);
        skipView.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        // ARGB with alpha 0x66, a translucent black pill behind the white text.
        bg.setColor(0x66000000);
        bg.setCornerRadius(DisplayUtils.dp2px(context, 14));
        skipView.setBackground(bg);
        // The initial label uses the same rounding as the tick, so a 5000 ms ad shows 5 before the
        // first tick.
        skipView.setText("跳过 " + (remainingMs + 999) / 1000);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipped();
            }
        });
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, DisplayUtils.dp2px(context, 36), DisplayUtils.dp2px(context, 16), 0);
        splashView.addView(skipView, skipParams);

        TextView badge = new TextView(context);
        // A null DSP name leaves only the ad label.
        badge.setText((adOrder.getDspName() == null ? "" : adOrder.getDspName()) + "广告");
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        badgeParams.setMargins(DisplayUtils.dp2px(context, 12), 0, 0, DisplayUtils.dp2px(context, 12));
        splashView.addView(badge, badgeParams);

        // The countdown starts only when the watcher reports the view visible, not when it is
        // built.
        watcher = new ImpressionWatcher(splashView, new ImpressionWatcher.Callback() {
            @Override
            public void onVisible(ViewTrackConfig config) {
                onShown(config);
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // After the ad has ended, re-attaching does not start impression tracking again.
                if (!ended) {
                    watcher.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                watcher.stop();
                // Detaching stops the pending tick, so the countdown does not run while the view
                // is off screen.
                handler.removeCallbacks(tick);
            }
        });
    }

    private void onShown(ViewTrackConfig config) {
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_IMPRESSION,
                AdHelper.impressionExtras(config));
        if (listener != null) {
            listener.onAdShow();
        }
        // The first step of the countdown comes one second after the impression.
        handler.postDelayed(tick, 1000);
    }

    private void onClicked(View view) {
        // Taps on the picture after the ad has ended are ignored.
        if (ended) {
            return;
        }
        ClickBean clickBean = touchRecorder.clickBean(ClickArea.GRAPHIC, view);
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_CLICK,
                AdUtils.buildClickExtras(clickBean, splashView));
        if (listener != null) {
            listener.onAdClick();
        }
        // The click action runs after the event is reported and the listener is told.
        AdHelper.runClickAction(context, adOrder, clickBean);
    }

    private void onSkipped() {
        if (ended) {
            return;
        }
        // Ending first removes the tick, so onAdTimeOver cannot also follow a skip.
        end();
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_SKIP, null);
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    private void end() {
        ended = true;
        handler.removeCallbacks(tick);
        // Stops impression tracking too, so a late visibility report cannot start the countdown
        // again.
        if (watcher != null) {
            watcher.stop();
        }
    }

    @Override
    public Map<String, String> getAdExtra() {
        return AdHelper.getAdExtra(adOrder);
    }

    @Override
    public void setSplashInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }
}
