/*
 * Shows one pre-roll ad at a time over a video surface and turns player events and taps into
 * PlayStatusCallback calls. setPlayerView must come first: it puts the video behind the overlay
 * labels and wires the player's listeners, and setAd returns without doing anything until a player
 * is set. Each setAd resets the per-ad flags, then starts the video. Position updates then drive
 * the countdown, the skip link and the cut at limitMs. Completion, error, the cut, skip, reset and
 * release all set the shared ended flag, so each ad reports at most one ending.
 */
package com.norvabex.sspsdk.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.norvabex.sspsdk.ad.click.TouchDownRecorder;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.DeliverType;
import com.norvabex.sspsdk.ssp.callback.PlayStatusCallback;

import ad.roll.ClickBean;
import utils.DisplayUtils;

/**
 * The pre-roll's view: the video (RollPlayerView), the roll's remaining seconds, the skip link of a
 * skippable pre-roll (shown once its skip time has played) and the action button. It reports to
 * the PlayStatusCallback: 4 an ad started, its position, 11 the ad ended (at the video's end or at
 * the ad's duration or the roll's remaining time), 8 then 12 when the user skips, 8 when released
 * while an ad plays, -1 a play error; taps on the video (GRAPHIC) and button (BUTTON) are clicks.
 */
public class PlayerView extends FrameLayout implements View.OnClickListener {
    private PlayStatusCallback callback;
    private RollPlayerView rollPlayerView;
    private final TextView countdownView;
    private final TextView skipView;
    private final TextView buttonView;
    private AdOrder adOrder;
    /**
     * Position in milliseconds at which the ad is cut; 0 turns the cut off.
     */
    private int limitMs;
    /**
     * The roll's time left when this ad began, used only for the countdown text.
     */
    private int remainingTotalMs;
    /**
     * True from the first rendered frame until the ad ends; release() and the tap-to-start branch
     * read it.
     */
    private boolean playing;
    /**
     * Set once per ad and cleared only by setAd; later events for the same ad are ignored.
     */
    private boolean ended;
    /**
     * Listens for touches on the button and on this view, so each click can carry its touch-down
     * data.
     */
    private final TouchDownRecorder touchRecorder = new TouchDownRecorder();

    /**
     * The three labels are added now and the video is added later at index 0, so the labels draw
     * above it.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        countdownView = label(context, 0x99000000);
        LayoutParams cdParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        cdParams.setMargins(0, DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 10), 0);
        addView(countdownView, cdParams);

        skipView = label(context, 0x99000000);
        skipView.setText("跳过广告");
        skipView.setVisibility(GONE);
        skipView.setOnClickListener(this);
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        skipParams.setMargins(DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 10), 0, 0);
        addView(skipView, skipParams);

        buttonView = label(context, 0xFF00C465);
        buttonView.setOnClickListener(this);
        buttonView.setOnTouchListener(touchRecorder);
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        btnParams.setMargins(0, 0, DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 10));
        addView(buttonView, btnParams);

        // The view's own listener takes taps the labels do not take, and onClick counts them as
        // GRAPHIC clicks.
        setOnClickListener(this);
        setOnTouchListener(touchRecorder);
    }

    /**
     * Builds a white 12sp label with 8dp side and 4dp top/bottom padding on a rounded background
     * of the given color.
     */
    private static TextView label(Context context, int bgColor) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int h = DisplayUtils.dp2px(context, 8);
        int v = DisplayUtils.dp2px(context, 4);
        view.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(DisplayUtils.dp2px(context, 12));
        view.setBackground(bg);
        return view;
    }

    public void setPlayStatusCallback(PlayStatusCallback callback) {
        this.callback = callback;
    }

    public void setPlayerView(RollPlayerView playerView) {
        this.rollPlayerView = playerView;
        // Index 0 keeps the video below the countdown, skip and button labels.
        addView(playerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerView.getPlayer().setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // Playing starts at the first rendered frame, not at prepare, so release() reports
                // a stop only for an ad that was visibly shown.
                playing = true;
                notifyStatus(4);
            }
        });
        playerView.getPlayer().setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean info) {
                // Positions after an ending are dropped, so a late update cannot end the ad again
                // or show the skip link.
                if (info.getCode() == InfoCode.CurrentPosition && !ended) {
                    onPosition((int) info.getExtraValue());
                }
            }
        });
        playerView.getPlayer().setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Completion and error both go through endAd, and only the first ending is
                // reported.
                endAd(11);
            }
        });
        playerView.getPlayer().setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                endAd(-1);
            }
        });
    }

    /**
     * Plays the ad: for at most its duration and at most remainingTotalMs (the roll's time left).
     * remainingDurationMs is the time left of the roll's main part (not shown).
     */
    public void setAd(AdOrder order, int remainingTotalMs, int remainingDurationMs) {
        // With no player or order, the previous ad's state is left as it was.
        if (rollPlayerView == null || order == null) {
            return;
        }
        adOrder = order;
        this.remainingTotalMs = remainingTotalMs;
        int duration = order.getDuration();
        // With duration 15000 and 10000 left, the limit is 10000. A duration of 0 or less falls
        // back to the 10000 left.
        limitMs = duration > 0 ? Math.min(duration, remainingTotalMs) : remainingTotalMs;
        playing = false;
        ended = false;
        skipView.setVisibility(GONE);
        buttonView.setText(order.getButtonTitle());
        // Truncates to whole seconds: 10500 ms shows 10.
        countdownView.setText("广告 " + Math.max(0, remainingTotalMs / 1000));
        order.setAudioEnabled(!rollPlayerView.isMute());
        // Orientation 2 asks for a 9:16 portrait surface; any other value gets 16:9.
        rollPlayerView.play(order.getPlayUrl(), order.getCreativeOrientation() == 2);
    }

    private void onPosition(int position) {
        if (callback != null) {
            callback.onProgress(position);
        }
        // Rounds up: 10000 left at position 2500 gives (7500+999)/1000 = 8. Past the end the value
        // can go negative, and the max clamps it to 0.
        countdownView.setText("广告 " + Math.max(0, (remainingTotalMs - position + 999) / 1000));
        // Only a skippable pre-roll shows the link. Once its skip time is reached the link stays
        // visible for the rest of the ad.
        if (adOrder != null && adOrder.getDeliverType() == DeliverType.DELIVER_SKIPPABLE_PRE_ROLL
                && position >= adOrder.getSkipTimeMillis()) {
            skipView.setVisibility(VISIBLE);
        }
        // The player is stopped before the report. At limit 10000 and position 10000, stop() runs
        // and 11 is sent. A completion that follows is then dropped by endAd.
        if (limitMs > 0 && position >= limitMs) {
            rollPlayerView.stop();
            endAd(11);
        }
    }

    /** Stops the current ad without reporting (the next one follows). */
    public void reset() {
        // Marks the ad as ended so its late completion, error or positions send nothing.
        ended = true;
        playing = false;
        if (rollPlayerView != null) {
            rollPlayerView.stop();
        }
    }

    /** Releases the player; an ad still playing is reported stopped (8). */
    public void release() {
        // A stop is sent only for an ad that rendered and has not already reported an ending.
        if (playing && !ended) {
            ended = true;
            notifyStatus(8);
        }
        playing = false;
        if (rollPlayerView != null) {
            rollPlayerView.release();
        }
    }

    private void endAd(int status) {
        // Keeps every ending path to a single status per ad.
        if (ended) {
            return;
        }
        ended = true;
        playing = false;
        notifyStatus(status);
    }

    private void notifyStatus(int status) {
        if (callback != null) {
            callback.onPlayStatus(status);
        }
    }

    @Override
    public void onClick(View v) {
        // Skipping sends 8 and then 12, in that order. Taps after the ad has ended do nothing.
        if (v == skipView) {
            if (!ended) {
                ended = true;
                playing = false;
                rollPlayerView.stop();
                notifyStatus(8);
                notifyStatus(12);
            }
            return;
        }
        // With auto play off, taps before the first frame start the video instead of counting as
        // clicks. After the ad ends, taps are clicks again.
        if (rollPlayerView != null && !rollPlayerView.isAutoPlay() && !playing && !ended) {
            // Without auto play the first tap starts the video.
            rollPlayerView.start();
            return;
        }
        // Skip taps returned above, so any view other than the button means the video area.
        ClickArea area = v == buttonView ? ClickArea.BUTTON : ClickArea.GRAPHIC;
        ClickBean clickBean = touchRecorder.clickBean(area, v);
        if (callback != null) {
            callback.onAdClicked(clickBean);
        }
    }
}
