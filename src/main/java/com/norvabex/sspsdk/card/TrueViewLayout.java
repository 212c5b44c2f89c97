/*
 * Builds and runs a full-screen rewarded-video ad view: a player, a cover image, mute, countdown
 * and close controls, an ad badge, loading indicators and a download card, placed by constraints
 * picked from the view type's ordinal. setAdCallback and setInteraction should be called before
 * bindAd, because bindAd hands the callback to the card and later steps read the interaction flags
 * without a null check. Player callbacks then drive the view. onPlayStatus switches to the playing
 * UI or ends playback. onProgress updates the countdown, grants the reward once, shows the close
 * link and places interaction guides. showEndCard can be reached from completion, a play error,
 * the back key or the close link; it swaps the player for the cover and an enlarged card at most
 * once, then releases the player.
 */
package com.norvabex.sspsdk.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ad.listener.ClickListener;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.order.SizeDp;
import com.norvabex.sspsdk.component.dialog.QYExitDialog;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.AwardViewType;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;
import com.norvabex.sspsdk.ssp.callback.AdActionCallback;
import com.norvabex.sspsdk.ssp.callback.PlayStatusCallback;
import com.norvabex.sspsdk.ui.player.PlayerController;
import com.norvabex.sspsdk.ui.player.PlayerView;
import com.norvabex.sspsdk.widget.SkipCountdownView;

import ad.roll.ClickBean;

import event.AdEventReporter;

import reward.video.AdFeatureFlags;
import reward.video.DialogCancelListener;
import reward.video.ExitDialogClickListener;

import utils.AdUtils;
import utils.DisplayUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 激励视频播放控制布局
 */
public class TrueViewLayout extends ConstraintLayout implements ClickListener, PlayStatusCallback, View.OnClickListener,
        View.OnTouchListener {
    /**
     * Every field is public, so player callbacks, key and touch handlers and the close-link span
     * all read and write the same state. The flags released, styleApplied, closing, closeShown,
     * finished, incentiveSent and playing are only ever set to true in this class.
     */
    public Activity activity;
    public String backgroundUrl = "";
    public AdOrder adInfo;
    /**
     * Read by bindAd to pick the first speaker icon and by play status 4 to push the state to the
     * player; setMuted only stores it, so call it before bindAd for the icon to match.
     */
    public boolean muted = false;
    public int durationMs;
    public int countdownSeconds;
    public boolean countDownClickable = false;
    /**
     * A negative value turns off the time-based close link in onProgress. Zero makes bindAd show
     * the link at once. The default of -1 is replaced in bindAd.
     */
    public int skipTimeMs = -1;
    /**
     * Guard for updateLayoutMode, so the card styling and its animations run only once even if
     * play status 4 arrives again.
     */
    public Boolean styleApplied = false;

    public PlayerController videoPlayer;
    public PlayerView playerView;
    public QYNiceImageView coverImage;
    public ImageView closeImage;
    public ImageView voiceImage;
    public TextView adBadge;
    public AwardViewType viewType;
    public SpannableStringBuilder countDownText;
    public SkipCountdownView countDownButton;
    public DownloadCardView awardCard;
    public ImageView loadingImage;
    public ImageView loadingOverlay;
    public TextView loadingText;
    public AdActionCallback adCallback;
    public TrueViewListener listener;
    public JSONObject adJson = null;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the player or cover, or of the last
     * ACTION_UP on a guide; they are attached to every click report.
     */
    public int touchX = 0;
    public int touchY = 0;
    /**
     * Cleared when a touch moves more than 10 px from where it went down, so a drag on the player
     * does not toggle play.
     */
    public boolean tapValid = true;
    public boolean released = false;
    /**
     * Set by showEndCard's compareAndSet. Once it is true, the back key closes the ad instead of
     * showing the dialog or the end card again.
     */
    public AtomicBoolean closing = new AtomicBoolean(false);
    public boolean closeShown = false;
    public boolean playing = false;
    public boolean autoClose = false;
    public boolean exitOnBack = false;
    public boolean incentiveSent = false;
    /**
     * Set when the reward point is reached, either by onProgress or by play status 8. Both use
     * compareAndSet, so onRewardReached fires at most once.
     */
    public AtomicBoolean finished = new AtomicBoolean(false);
    public boolean suppressOverlay = false;
    public AdFeatureFlags interactionHelper;
    public List<View> hotspotViews;
    /**
     * Static, so every instance shares it; release clears all callbacks and messages on it,
     * including any posted by another instance.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public ClickType displayStyle;
    public String clickUrl;
    public String buttonTitle;
    public String appIcon;
    public String appName;
    public String title;
    public String apkName;
    /**
     * Taken from the order's A/B style. The value 1, together with ClickType.DEFAULT, selects the
     * compact 89dp card layout in bindAd, showEndCard and onPlayStatus.
     */
    public int layoutMode;

    public ConstraintLayout.LayoutParams playerParams;
    public ConstraintLayout.LayoutParams coverParams;
    public ConstraintLayout.LayoutParams voiceParams;
    public ConstraintLayout.LayoutParams countDownParams;
    public ConstraintLayout.LayoutParams closeParams;
    public ConstraintLayout.LayoutParams loadingParams;
    public ConstraintLayout.LayoutParams loadingTextParams;
    public ConstraintLayout.LayoutParams overlayParams;
    public ConstraintLayout.LayoutParams cardParams;
    /**
     * Layout used for the card once the end card is shown; bindAd builds it and showEndCard
     * applies it.
     */
    public ConstraintLayout.LayoutParams cardAreaParams;
    public ConstraintLayout.LayoutParams badgeParams;
    public QYExitDialog exitDialog;

    /**
     * 创建激励视频播放控制视图
     *
     * @param activity
     */
    public TrueViewLayout(@NonNull Activity activity) {
        // The view takes focus, including in touch mode, so that onKeyDown receives the volume and
        // back keys.
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        requestFocusFromTouch();
    }

    /**
     * 设置激励广告的数据并创建视图
     *
     * @param adInfo
     */
    public void bindAd(AdOrder adInfo, AwardViewType viewType) {
        // Reads the order and its creative JSON, then creates every child view, adds them and
        // chooses constraints by view type. Because it reads muted, countDownClickable,
        // exitOnBack, autoClose and adCallback at this moment, their setters must run first for
        // the new views to pick them up; only setAutoClose and setExitOnBack push later changes.
        this.adInfo = adInfo;
        this.viewType = viewType;
        adJson = adInfo.getCreativeObject();
        setId(R.id.qy_trueview_view);
        backgroundUrl = adJson.optString("background");
        durationMs = this.adInfo.getRawDuration();
        countdownSeconds = Math.max(this.adInfo.getRewardTiming(), 0); // the reward seconds are AdOrder.getRewardTiming
        // The close link never comes later than the reward point. For example, a reward timing of
        // 15 and a skip time of 5000 give 5000 ms. A reward timing of 0 gives 0, unless the
        // order's skip time is negative.
        skipTimeMs = Math.min(countdownSeconds * 1000, this.adInfo.getSkipTimeMillis());

        displayStyle = this.adInfo.getClickType();
        clickUrl = this.adInfo.getClickThroughUrl();
        buttonTitle = this.adInfo.getButtonTitle();
        appIcon = adJson.optString("appIcon");
        appName = adJson.optString("appName");
        title = adJson.optString("title");
        apkName = adJson.optString("apkName");

        layoutMode = this.adInfo.getTrueViewAbTestStyle();

        voiceImage = new ImageView(activity);
        voiceImage.setId(R.id.qy_video_voice_img);
        voiceImage.setImageResource(muted ? R.drawable.qy_ic_player_mute : R.drawable.qy_ic_player_unmute);
        voiceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        voiceImage.setOnClickListener(this);
        Drawable selectableBackground = activity.getResources().getDrawable(R.drawable.qy_fg_2dp_stroke_round_white);
        voiceImage.setForeground(selectableBackground);

        countDownButton = new SkipCountdownView(activity, false);
        countDownButton.setId(R.id.qy_count_down_btn);
        countDownText = new SpannableStringBuilder();

        String countdowntitle = this.adInfo.getCountDownTitle();
        if (TextUtils.isEmpty(countdowntitle)) {
            countdowntitle = "s后可领取奖励";
        }
        // After the default above, this test always passes. The trailing space is the one
        // character the ImageSpan covers, so the gift icon, sized 17dp square, draws in its place.
        if (!TextUtils.isEmpty(countdowntitle)) {
            String countdownText = countdowntitle + " ";
            countDownText.append(countdownText);
            Drawable countdownImage = getContext().getResources().getDrawable(R.drawable.qy_gift_for_countdown);
            countdownImage.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 17), DisplayUtils.dp2px(getContext(), 17));
            countDownText.setSpan(new ImageSpan(countdownImage), countDownText.length() - 1, countDownText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // With a zero skip time, the close link is appended before the first progress tick.
        if (skipTimeMs == 0) {
            showCloseLink();
        }

        countDownButton.setHighlightColor(getResources().getColor(android.R.color.transparent));
        countDownButton.setSpannableText(countDownText);
        // Starts from whichever is shorter, the video or the reward wait. A 30000 ms video with a
        // 15 s reward starts the counter at 15; an 8000 ms video with the same reward starts it at
        // 8.
        countDownButton.setCountdown(Math.min(durationMs / 1000, countdownSeconds));
        countDownButton.setTextColor(Color.WHITE);
        countDownButton.setGravity(Gravity.CENTER);
        countDownButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.qy_trueview_countdown_color));
        countDownButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 13));
        // Uses countDownClickable as it stands at bind time; the countdown stays hidden until play
        // status 4 shows it.
        countDownButton.setClickable(countDownClickable);
        countDownButton.setVisibility(GONE);
        countDownButton.setOnClickListener(this);

        closeImage = new ImageView(activity);
        closeImage.setId(R.id.qy_trueview_close_img);
        closeImage.setImageResource(R.drawable.qy_trueview_close_2x);
        closeImage.setScaleType(ImageView.ScaleType.CENTER);
        closeImage.setOnClickListener(this);

        closeImage.setVisibility(GONE);
        coverImage = new QYNiceImageView(activity);
        coverImage.setId(R.id.qy_trueview_cover_img);
        coverImage.setImageUrl(backgroundUrl);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverImage.setLoadListener(this);
        coverImage.setOnClickListener(this);
        coverImage.setOnTouchListener(this);

        videoPlayer = new PlayerController(activity);
        playerView = new PlayerView(activity, null);
        playerView.setId(R.id.qy_trueview_player);
        playerView.setOnClickListener(this);
        playerView.setOnTouchListener(this);
        playerView.setCallback(this);
        playerView.setPlayerController(videoPlayer);
        // The player gets the same duration and skip time that drive the countdown and the close
        // link here.
        playerView.setAdData(this.adInfo, durationMs, skipTimeMs);

        adBadge = new TextView(activity);
        adBadge.setId(R.id.qy_ad_badge);
        adBadge.setTextColor(Color.WHITE);
        adBadge.setTextSize(DisplayUtils.dp2px(activity, 3));
        adBadge.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.qy_bg_1dp_corner_grey_bg));
        adBadge.setPadding(4, 2, 4, 2);
        // Shows the DSP name followed by the ad label, or the label alone when the order has no
        // DSP name.
        adBadge.setText(this.adInfo.getDspName() != null ? this.adInfo.getDspName() + "广告" : "广告");
        adBadge.setClickable(false);

        loadingImage = new ImageView(activity);
        loadingImage.setId(R.id.qy_loading_img_id);
        loadingImage.setImageResource(R.drawable.qy_player_loading);
        loadingImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The spinner turns a full circle every 500 ms around its own center. It repeats until
        // clearAnimation runs, either when playback starts or when the end card is shown.
        Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        loadingImage.setAnimation(anim);
        anim.start();

        loadingText = new TextView(activity);
        loadingText.setId(R.id.qy_loading_des_id);
        loadingText.setText(R.string.qy_loading_des_text);
        loadingText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_loading_des_color));
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(getContext(), 13));
        loadingText.setSingleLine();

        loadingOverlay = new ImageView(activity);
        loadingOverlay.setId(R.id.qy_loading_overlay_id);
        loadingOverlay.setImageResource(R.drawable.qy_default_overlay);
        loadingOverlay.setAlpha(0.9f);

        exitDialog = new QYExitDialog(activity);
        exitDialog.setAdOrder(this.adInfo);
        // The dialog takes the exit-on-back flag as it is now; setExitOnBack keeps the dialog in
        // step afterwards. The exit and cancel listeners get this layout and the activity.
        exitDialog.setExitOnBack(exitOnBack);
        exitDialog.setExitTitle(this.adInfo.getExitDialogTitle());
        exitDialog.setOnExitClickListener(new ExitDialogClickListener(this, activity));
        exitDialog.setOnCancelListener(new DialogCancelListener(this, activity));

        awardCard = new DownloadCardView(activity);
        awardCard.setId(R.id.qy_card_view);
        awardCard.setClickType(displayStyle);
        awardCard.setDownloadUrl(clickUrl);
        awardCard.setButtonText(buttonTitle);
        awardCard.setIconUrl(appIcon);
        awardCard.setAppName(appName);
        awardCard.setTitle(title);
        awardCard.setDownloadParam(apkName);
        awardCard.setSeed(this.adInfo.getCreativeId());
        // The card takes autoClose and adCallback as they are now; a callback set after bindAd
        // never reaches the card.
        awardCard.setShowLoadMore(autoClose);
        awardCard.setCardCallback(adCallback);
        awardCard.setCardPadding(this.adInfo.getLoadAgainClickableGap());
        awardCard.createViews();

        setBackgroundColor(Color.BLACK);

        // Children are added in drawing order: player, cover, voice, close, countdown, badge,
        // overlay, spinner, loading text, and finally the card. Each later view draws above the
        // earlier ones unless bringToFront changes the order.
        playerParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playerParams.leftToLeft = getId();
        playerParams.topToTop = getId();
        this.addView(playerView, playerParams);

        coverParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverParams.leftToLeft = getId();
        coverParams.rightToRight = getId();
        this.addView(coverImage, coverParams);

        voiceParams = new ConstraintLayout.LayoutParams(
                DisplayUtils.dp2px(activity, 30), DisplayUtils.dp2px(activity, 30));
        voiceParams.leftToLeft = getId();
        voiceParams.topToTop = getId();
        voiceParams.leftMargin = DisplayUtils.dp2px(activity, 12);
        voiceParams.topMargin = DisplayUtils.dp2px(activity, 12);
        this.addView(voiceImage, voiceParams);

        closeParams = new ConstraintLayout.LayoutParams(
                DisplayUtils.dp2px(activity, 30), DisplayUtils.dp2px(activity, 30));
        closeParams.rightToRight = getId();
        closeParams.topToTop = getId();
        closeParams.rightMargin = DisplayUtils.dp2px(activity, 8.5f);
        closeParams.topMargin = DisplayUtils.dp2px(activity, 8.5f);
        this.addView(closeImage, closeParams);

        // Rounds the countdown pill with a 30dp radius, using the card's helper.
        awardCard.applyRoundCorners(countDownButton, DisplayUtils.dp2px(activity, 30));
        countDownParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countDownParams.rightToRight = getId();
        countDownParams.topToTop = getId();
        countDownParams.rightMargin = DisplayUtils.dp2px(activity, 12);
        countDownParams.topMargin = DisplayUtils.dp2px(activity, 12);
        countDownButton.setPadding(DisplayUtils.dp2px(activity, 12),
                DisplayUtils.dp2px(activity, 6),
                DisplayUtils.dp2px(activity, 12),
                DisplayUtils.dp2px(activity, 6));
        this.addView(countDownButton, countDownParams);

        badgeParams = new ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.leftToLeft = getId();
        badgeParams.bottomToBottom = getId();
        this.addView(adBadge, badgeParams);

        overlayParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        overlayParams.leftToLeft = getId();
        overlayParams.rightToRight = getId();
        this.addView(loadingOverlay, overlayParams);

        loadingParams = new ConstraintLayout.LayoutParams(
                DisplayUtils.dp2px(activity, 43), DisplayUtils.dp2px(activity, 43));
        // The spinner is centered on the player, and a vertical bias of 0.45 lifts it slightly
        // above the middle; the loading text hangs 11dp below it.
        loadingParams.leftToLeft = playerView.getId();
        loadingParams.rightToRight = playerView.getId();
        loadingParams.topToTop = playerView.getId();
        loadingParams.bottomToBottom = playerView.getId();
        loadingParams.verticalBias = 0.45f;
        this.addView(loadingImage, loadingParams);

        loadingTextParams = new ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingTextParams.leftToLeft = playerView.getId();
        loadingTextParams.rightToRight = playerView.getId();
        loadingTextParams.topToBottom = loadingImage.getId();
        loadingTextParams.topMargin = DisplayUtils.dp2px(activity, 11);
        this.addView(loadingText, loadingTextParams);

        // Cases match enum ordinals, so reordering AwardViewType constants changes which layout
        // each type gets. In case 1, player, cover and overlay are centered vertically at full
        // width with a 16:9 height.
        switch (viewType.ordinal()) {
            case 1:
                // A height of 0 is MATCH_CONSTRAINT. With "H,16:9" the height follows
                // the width: width 1080 gives height 607.
                coverParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                coverParams.topToTop = getId();
                coverParams.bottomToBottom = getId();
                coverParams.dimensionRatio = "H,16:9";
                coverImage.setLayoutParams(coverParams);

                playerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                playerParams.topToTop = getId();
                playerParams.bottomToBottom = getId();
                playerParams.leftToLeft = getId();
                playerParams.rightToRight = getId();
                playerParams.dimensionRatio = "H,16:9";
                playerView.setLayoutParams(playerParams);

                overlayParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                overlayParams.topToTop = getId();
                overlayParams.bottomToBottom = getId();
                overlayParams.dimensionRatio = "H,16:9";
                loadingOverlay.setLayoutParams(overlayParams);
                break;
            case 4:
            case 5:
                // For ordinals 4 and 5, the cover and player run from the top down to the card's
                // top edge. The card's id is resolved at layout time, so it may be used before the
                // card is added. Control then reaches the empty default.
                coverParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                coverParams.topToTop = getId();
                coverParams.bottomToTop = R.id.qy_card_view;
                coverImage.setLayoutParams(coverParams);

                playerParams = new ConstraintLayout.LayoutParams(0, 0);
                playerParams.leftToLeft = getId();
                playerParams.topToTop = getId();
                playerParams.bottomToTop = R.id.qy_card_view;
                playerParams.rightToRight = getId();
                playerParams.verticalWeight = 1;
                playerView.setLayoutParams(playerParams);
            default:
        }

        // This second switch sets cardParams, where the card sits during playback, and
        // cardAreaParams, where showEndCard moves it.
        switch (viewType.ordinal()) {
            case 5:
                // The card shares the vertical chain below the player with equal weight. Its
                // end-card area starts at the layout's bottom edge, with a height of width × 457 /
                // 375.
                cardParams = new ConstraintLayout.LayoutParams(0, 0);
                cardParams.leftToLeft = getId();
                cardParams.rightToRight = getId();
                cardParams.topToBottom = R.id.qy_trueview_player;
                cardParams.bottomToBottom = R.id.qy_trueview_view;
                cardParams.verticalWeight = 1;
                cardAreaParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                        0);
                cardAreaParams.topToBottom = R.id.qy_trueview_view;
                cardAreaParams.leftToLeft = getId();
                cardAreaParams.rightToRight = getId();
                cardAreaParams.dimensionRatio = "H,375:457";
                break;
            case 1:
                // Compact style: an 89dp card with 16dp side margins, hanging just below the
                // layout's bottom edge. Otherwise the card fills the whole layout, and bindAd
                // later brings the video views in front of it.
                if (displayStyle == ClickType.DEFAULT && layoutMode == 1) {
                    cardParams = new ConstraintLayout.LayoutParams(0, DisplayUtils.dp2px(activity, 89));
                    cardParams.leftToLeft = getId();
                    cardParams.rightToRight = getId();
                    cardParams.topToBottom = R.id.qy_trueview_view;
                    cardParams.leftMargin = DisplayUtils.dp2px(activity, 16);
                    cardParams.rightMargin = DisplayUtils.dp2px(activity, 16);
                } else {
                    cardParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT);
                }
                cardAreaParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                        0);
                cardAreaParams.topToBottom = R.id.qy_trueview_cover_img;
                cardAreaParams.bottomToBottom = R.id.qy_trueview_view;
                break;
            case 0:
                // The 89dp card starts just below the visible area, since its top is tied to the
                // layout's bottom. updateLayoutMode later slides it up 105dp, which is its height
                // plus 16dp, leaving a 16dp gap above the bottom edge.
                cardParams = new ConstraintLayout.LayoutParams(0, DisplayUtils.dp2px(activity, 89));
                cardParams.leftToLeft = getId();
                cardParams.rightToRight = getId();
                cardParams.topToBottom = R.id.qy_trueview_view;
                cardParams.leftMargin = DisplayUtils.dp2px(activity, 16);
                cardParams.rightMargin = DisplayUtils.dp2px(activity, 16);
                cardAreaParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                cardAreaParams.topToBottom = R.id.qy_trueview_view;
                cardAreaParams.leftToLeft = getId();
                cardAreaParams.rightToRight = getId();
                cardAreaParams.dimensionRatio = "H,375:457";
                break;
            case 2:
            case 3:
                // During playback a 77dp card waits below the bottom edge, and updateLayoutMode
                // lifts it 77dp into view. The 307x375dp end-card area starts beyond the right
                // edge; showEndCard slides it in by 307dp.
                cardParams = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(activity, 77));
                cardParams.topToBottom = getId();
                cardAreaParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp2px(activity, 307),
                        DisplayUtils.dp2px(activity, 375));
                cardAreaParams.leftToRight = getId();
                cardAreaParams.topToTop = getId();
                cardAreaParams.bottomToBottom = getId();
                break;
            case 4:
                cardParams = new ConstraintLayout.LayoutParams(0, 0);
                cardParams.leftToLeft = getId();
                cardParams.rightToRight = getId();
                cardParams.topToBottom = R.id.qy_trueview_player;
                cardParams.bottomToBottom = R.id.qy_trueview_view;
                cardParams.verticalWeight = 1;
                cardAreaParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                        0);
                cardAreaParams.topToBottom = R.id.qy_trueview_cover_img;
                cardAreaParams.bottomToBottom = R.id.qy_trueview_view;
            default:
        }
        // Compact style in LANDSCAPE_IN_PORTRAIT lays the card out as PORTRAIT_IN_PORTRAIT.
        // onPlayStatus makes the same swap when it calls updateLayoutMode, so the two stay
        // consistent.
        if (displayStyle == ClickType.DEFAULT && layoutMode == 1
                && viewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT) {
            awardCard.layoutCard(4, AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT);
        } else {
            awardCard.layoutCard(4, viewType);
        }

        addView(awardCard, cardParams);

        // bringToFront moves each view to the end of the child list. Calling them in this order
        // puts the video, cover and loading views above the card added just before, with the
        // loading text on top.
        if (viewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT) {
            playerView.bringToFront();
            coverImage.bringToFront();
            loadingOverlay.bringToFront();
            loadingImage.bringToFront();
            loadingText.bringToFront();
        }
    }

    /**
     * 更新播放视图样式
     */
    public final void updateLayoutMode(AwardViewType viewType) {
        // Styles the playback card once, when playback starts. Ordinals 0, 2 and 3 also slide the
        // card up by the amount it was placed below the edge in bindAd.
        if (styleApplied) {
            return;
        }
        switch (viewType.ordinal()) {
            case 2:
            case 3:
                awardCard.setBackgroundColor(Color.WHITE);
                // An alpha of 240 out of 255 leaves the white background about 94% opaque.
                awardCard.getBackground().setAlpha(240);
                awardCard.animateProperty(awardCard, "translationY", 0,
                        -DisplayUtils.dp2px(activity, 77), 500);
                awardCard.startHeartAnimation();
                break;
            case 4:
            case 5:
                awardCard.setBackgroundColor(Color.WHITE);
                break;
            case 0:
                awardCard.applyRoundCorners(awardCard, DisplayUtils.dp2px(activity, 8.0f));
                awardCard.setBackgroundColor(Color.WHITE);
                awardCard.animateProperty(awardCard, "translationY", 0,
                        -DisplayUtils.dp2px(activity, 105), 500);
                awardCard.startHeartAnimation();
                break;
            default:
                break;
        }
        // The two fix-card types never get the scale animation; other types get it only when
        // interactionHelper.canClose is false. interactionHelper must be set by now, or this
        // throws.
        if (AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD != viewType
                && AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_FIXCARD != viewType) {
            if (!interactionHelper.canClose(viewType)) {
                awardCard.startScaleAnimation();
            }
        }
        styleApplied = true;
    }

    /**
     * 设置对广告视图的控制回调
     *
     * @param listener 视图回调
     */
    public void setListener(TrueViewListener listener) {
        this.listener = listener;
    }

    /**
     * 设置广告交互事件回调
     *
     * @param adCallback 设置广告回调
     */
    public void setAdCallback(AdActionCallback adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * 设置广告事件交互
     *
     * @param interactionHelper 广告交互事件
     */
    public void setInteraction(AdFeatureFlags interactionHelper) {
        this.interactionHelper = interactionHelper;
    }

    /**
     * 控制下载按钮是否可见
     *
     * @param hide 是否隐藏
     */
    public void setCardHidden(boolean hide) {
        awardCard.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    /**
     * 释放激励广告视图
     */
    public void release() {
        // Safe to call many times: the released flag stops the player from being released twice.
        // It runs at the end of every showEndCard call and from stopAll.
        if (released) {
            return;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        released = true;
    }

    /**
     * 设置广告是否自动续看
     *
     * @param autoclose
     */
    public void setAutoClose(boolean autoclose) {
        // Stores the flag and also updates the card if it already exists, so this may be called
        // before or after bindAd.
        this.autoClose = autoclose;
        if (this.awardCard != null) {
            this.awardCard.setShowLoadMore(autoClose);
        }
    }

    public void dismissDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    public void setExitOnBack(boolean exitOnBack) {
        this.exitOnBack = exitOnBack;
        if (exitDialog != null) {
            exitDialog.setExitOnBack(exitOnBack);
        }
    }

    /**
     * Player taps toggle play only when the touch did not turn into a drag. The close icon and
     * cover clicks go through adCallback, which must be a QyTrueViewActivity for these casts to
     * work. A cover click is reported as BUTTON, with the raw position from the last ACTION_DOWN.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qy_trueview_player && tapValid) {
            videoPlayer.togglePlay();
        } else if (view.getId() == R.id.qy_trueview_close_img) {
            ((QyTrueViewActivity) adCallback).closeAd();
        } else if (view.getId() == R.id.qy_video_voice_img) {
            if (muted)
                unmute();
            else
                mute();
        } else if (view.getId() == R.id.qy_trueview_cover_img) {
            ClickBean clickBean = new ClickBean.
                    ClickBeanBuilder().setArea(ClickArea.BUTTON).setValue(AdUtils.getViewInfo(view))
                    .setPosition(touchX, touchY).build();
            ((QyTrueViewActivity) adCallback).onAdClick(clickBean);
        }
    }

    /**
     * Volume down reads the current music volume. At volume 3, 3 - 1 = 2 > 0 keeps sound on; at
     * volume 1, 0 is not > 0, so the ad is muted. Back closes the ad once the end card is up.
     * During playback before the reward, it opens the exit dialog; otherwise it shows the end
     * card. Back is always reported as handled, so the activity never sees it; other keys fall
     * through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                unmute();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume - 1 > 0) {
                    unmute();
                } else {
                    mute();
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (muted)
                    unmute();
                else
                    mute();
                break;

            case KeyEvent.KEYCODE_BACK:
                if (closing.get()) {
                    ((QyTrueViewActivity) adCallback).closeAd();
                } else if (playing && !finished.get()) {
                    exitDialog.show();
                } else {
                    showEndCard();
                }
                break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Returning false on ACTION_DOWN lets the click listener still fire. A move past 10 px on
     * either axis, such as from (100,200) to (105,215) where the Y change is 15, marks the tap
     * invalid and consumes the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getRawX();
            touchY = (int) ev.getRawY();
            tapValid = true;
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getRawX() - touchX) > 10 || Math.abs(ev.getRawY() - touchY) > 10) {
                tapValid = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Only acts while playing. Regaining focus hides the system UI again and resumes the video;
     * losing it, for example to the exit dialog, pauses the video.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (playing && hasFocus) {
            DisplayUtils.hideSystemUi(activity);
            videoPlayer.resume();
        } else if (playing) {
            videoPlayer.pause();
        }
    }

    /**
     * The compareAndSet lets the body run at most once, even when completion, an error, the back
     * key and the close link race. The loading views may already have been removed by play status
     * 4, hence the guarded removal.
     */
    public final void showEndCard() {
        if (closing.compareAndSet(false, true)) {
            loadingImage.clearAnimation();
            try {
                removeView(loadingImage);
                removeView(loadingText);
                removeView(loadingOverlay);
            } catch (Exception ignored) {
            }
            awardCard.cancelAnimations();
            DisplayUtils.removeViews(hotspotViews, true);
            awardCard.setBackgroundColor(Color.WHITE);
            // Each view-type ordinal moves the card into cardAreaParams and relays it out, each
            // with its own entrance animation.
            switch (viewType.ordinal()) {
                case 0:
                    awardCard.applyRoundCorners(awardCard, DisplayUtils.dp2px(activity, 0.0f));
                    awardCard.getBackground().setAlpha(240);
                    awardCard.setLayoutParams(cardAreaParams);
                    awardCard.layoutCard(8, viewType);
                    awardCard.setTranslationY(0);
                    // Moves the card up by (screenHeight + width / 0.82) / 2. With a 2340 px
                    // screen and a width of 1080 that is (2340 + 1317) / 2, about 1828 px. Since
                    // the 375:457 height is about width / 0.82, this centers the card when the
                    // layout fills the screen.
                    awardCard.animateProperty(awardCard, "translationY", 0,
                            -((float) (DisplayUtils.getScreenHeight(getContext())
                                    + ((float) getWidth() / 0.82f)) / 2), 500);
                    break;
                case 1:
                    // Compact style clears the rounded corners and the earlier slide-up offset
                    // before the card takes the area below the cover. The card starts transparent
                    // and fades in once the cover transition ends.
                    if (displayStyle == ClickType.DEFAULT && layoutMode == 1) {
                        awardCard.applyRoundCorners(awardCard, DisplayUtils.dp2px(activity, 0.0f));
                        awardCard.setTranslationY(0);
                    }
                    awardCard.setAlpha(0.0f);
                    awardCard.setLayoutParams(cardAreaParams);
                    awardCard.layoutCard(8, viewType);

                    // Pins the cover to the top at screen width by width × 9 / 16, for example
                    // 1080 × 607. AutoTransition then animates the cover from its full-size or
                    // centered bounds to this spot over 500 ms.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(this);
                    constraintSet.clear(R.id.qy_trueview_cover_img);
                    constraintSet.constrainWidth(R.id.qy_trueview_cover_img,
                            DisplayUtils.getScreenWidth(activity));
                    constraintSet.constrainHeight(R.id.qy_trueview_cover_img,
                            DisplayUtils.getScreenWidth(activity) * 9 / 16);
                    constraintSet.connect(R.id.qy_trueview_cover_img,
                            ConstraintSet.TOP, getId(), ConstraintSet.TOP);
                    constraintSet.connect(R.id.qy_trueview_cover_img,
                            ConstraintSet.LEFT, getId(), ConstraintSet.LEFT);
                    constraintSet.connect(R.id.qy_trueview_cover_img,
                            ConstraintSet.RIGHT, getId(), ConstraintSet.RIGHT);
                    constraintSet.setDimensionRatio(
                            R.id.qy_trueview_cover_img, "H,16:9");
                    constraintSet.applyTo(this);

                    AutoTransition autoTransition = new AutoTransition();
                    autoTransition.setDuration(500);
                    autoTransition.addTarget(R.id.qy_trueview_cover_img);
                    autoTransition.addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            awardCard.animateAlpha(awardCard, 0f, 1f, 500);
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(Transition transition) {

                        }
                    });
                    TransitionManager.beginDelayedTransition(this, autoTransition);
                    break;
                case 2:
                case 3:
                    awardCard.getBackground().setAlpha(240);
                    awardCard.setLayoutParams(cardAreaParams);
                    awardCard.layoutCard(8, viewType);
                    awardCard.setTranslationY(0);
                    // Slides the 307dp panel in from beyond the right edge, after resetting the
                    // vertical offset left by updateLayoutMode.
                    awardCard.animateProperty(awardCard, "translationX", 0,
                            -DisplayUtils.dp2px(activity, 307), 500);
                    break;
                case 4:
                    awardCard.setLayoutParams(cardAreaParams);
                    awardCard.layoutCard(8, viewType);
                    // Same cover move as ordinal 1, but the transition also targets the card, so
                    // the card animates into cardAreaParams alongside the cover instead of fading.
                    ConstraintSet constraintSet2 = new ConstraintSet();
                    constraintSet2.clone(this);
                    constraintSet2.clear(R.id.qy_trueview_cover_img);
                    constraintSet2.constrainWidth(R.id.qy_trueview_cover_img,
                            DisplayUtils.getScreenWidth(activity));
                    constraintSet2.constrainHeight(R.id.qy_trueview_cover_img,
                            DisplayUtils.getScreenWidth(activity) * 9 / 16);
                    constraintSet2.connect(R.id.qy_trueview_cover_img,
                            ConstraintSet.TOP, getId(), ConstraintSet.TOP);
                    constraintSet2.connect(R.id.qy_trueview_cover_img,
                            ConstraintSet.LEFT, getId(), ConstraintSet.LEFT);
                    constraintSet2.connect(R.id.qy_trueview_cover_img,
                            ConstraintSet.RIGHT, getId(), ConstraintSet.RIGHT);
                    constraintSet2.setDimensionRatio(R.id.qy_trueview_cover_img, "H,16:9");
                    constraintSet2.applyTo(this);

                    AutoTransition autoTransition2 = new AutoTransition();
                    autoTransition2.setDuration(500);
                    autoTransition2.addTarget(R.id.qy_trueview_cover_img);
                    autoTransition2.addTarget(R.id.qy_card_view);
                    TransitionManager.beginDelayedTransition(this, autoTransition2);
                    break;
                case 5:
                    awardCard.setLayoutParams(cardAreaParams);
                    awardCard.layoutCard(8, viewType);
                    awardCard.setTranslationY(0);
                    // Same centering slide as ordinal 0, without the corner or alpha changes.
                    awardCard.animateProperty(awardCard, "translationY", 0,
                            -((float) (DisplayUtils.getScreenHeight(getContext())
                                    + ((float) getWidth() / 0.82f)) / 2), 500);
                    break;
                default:
                    break;
            }
            // The end state hides the video, countdown and mute controls, shows the cover and the
            // close icon, and brings the close icon to the front so no guide covers it.
            playerView.setVisibility(GONE);
            coverImage.setVisibility(VISIBLE);
            countDownButton.setVisibility(GONE);
            voiceImage.setVisibility(GONE);
            closeImage.setVisibility(VISIBLE);
            // When clicking is allowed and direct download is not, a 4 s guide appears at the
            // view's center. When clicking is not allowed, the card rotates instead.
            if (interactionHelper.canClick(viewType)) {
                if (!interactionHelper.canDownloadDirect(viewType)) {
                    showHotspot(new Point(getWidth() / 2, getHeight() / 2), 4);
                }
            } else {
                awardCard.startRotateAnimation();
            }
            closeImage.bringToFront();

            ((QyTrueViewActivity) adCallback).onEndCardShown();
        }
        ((QyTrueViewActivity) adCallback).refreshState();
        // refreshState above and this release run on every call, even when the compareAndSet
        // skipped the body.
        release();
    }

    /**
     * 设置是否禁止显示互动引导
     *
     * @param hide 是否禁止
     */
    public void setSuppressOverlay(boolean hide) {
        // Turning suppression on or off also removes any guide already shown; onProgress then
        // skips new guides while it is on.
        this.suppressOverlay = hide;
        DisplayUtils.removeViews(hotspotViews, true);
    }

    /**
     * 停止广告视频及控件动画
     */
    public void stopAll() {
        // Releases the player, clears the static handler, and removes guides and card animations.
        // Unlike showEndCard, it changes no visible state.
        release();
        DisplayUtils.removeViews(hotspotViews, true);
        if (awardCard != null) {
            awardCard.cancelAnimations();
        }
    }

    /**
     * 设置广告静音
     *
     * @param muted 是否静音
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * 设置广告播放为静音
     */
    public void mute() {
        // Player, icon and flag change together, so the icon always matches what onClick and the
        // mute key read.
        videoPlayer.mute();
        voiceImage.setImageResource(R.drawable.qy_ic_player_mute);
        this.muted = true;
    }

    /**
     * 恢复广告播放音量
     */
    public void unmute() {
        videoPlayer.unmute();
        voiceImage.setImageResource(R.drawable.qy_ic_player_unmute);
        this.muted = false;
    }

    /**
     * 视频播放进度改变时回调
     */
    @Override
    public void onProgress(int progress) {
        // Reward point: with a countdown of 15 it fires on the first tick at or past 15000 ms, and
        // only once. With a countdown of 0 it fires on the first tick.
        if (progress >= countdownSeconds * 1000 && finished.compareAndSet(false, true)) {
            ((QyTrueViewActivity) adCallback).onRewardReached();
        }
        // For server-verified orders, the incentive-task event fires once, the advance time early.
        // A 15 s countdown with a 2000 ms advance fires at 13000 ms.
        if (this.adInfo.getVerifyByServer() == 1 && !incentiveSent) {
            if (this.adInfo != null
                    && progress >= (countdownSeconds * 1000 - this.adInfo.getVerifyAdvanceTime())) {
                incentiveSent = true;
                AdEventReporter.getInstance().report(this.adInfo, AdEventType.AD_EVENT_INCENTIVETASK, null);
                ((QyTrueViewActivity) adCallback).onIncentiveTask();
            }
        }
        // Once the reward is reached, this runs on every tick and appends again. The rewrite below
        // keeps only the last two characters, so the text does not grow.
        if ((skipTimeMs >= 0 && progress >= skipTimeMs && !closeShown) || finished.get()) {
            showCloseLink();
        }
        // Replaces everything except the trailing close word. A rewarded title T gives T + "  |  "
        // + the close word, and the grey span covers the five-character separator. With an empty
        // title, only the close word remains.
        if (finished.get()) {
            String countDownTitle = this.adInfo != null && TextUtils.isEmpty(
                    this.adInfo.getRewardedCountDownTitle()) ? "" :
                    this.adInfo.getRewardedCountDownTitle() + "  |  ";
            countDownText.replace(0, countDownText.length() - 2, countDownTitle);
            if (!TextUtils.isEmpty(countDownTitle)) {
                countDownText.setSpan(new ForegroundColorSpan(Color.GRAY),
                        countDownText.length() - 7, countDownText.length() - 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            countDownButton.setText(countDownText);
        } else {
            // Remaining whole seconds of min(duration, reward wait). For example, 15000 - 4200 =
            // 10800 shows 10, since integer division drops the fraction. Once progress passes that
            // minimum, the counter shows 0.
            if (Math.min(durationMs, countdownSeconds * 1000) >= progress) {
                countDownButton.setCountdown(
                        (Math.min(durationMs, countdownSeconds * 1000) - progress)
                                / 1000);
            } else {
                countDownButton.setCountdown(0);
            }
        }
        // Every tick is reported, whatever the reward or close state.
        AdEventReporter.getInstance().reportProgress(this.adInfo, progress);

        if (!suppressOverlay) {
            // Guides key off whole seconds, so every tick within second 4, or second 6, repeats
            // its check. The card-button path removes the previous guide first, so only one stays
            // on screen.
            int seconds = progress / 1000;
            if (seconds == 4) {
                if (interactionHelper != null && interactionHelper.canSkip(viewType) && listener != null) {
                    ((QyTrueViewActivity) listener).showInteractiveGuide();
                } else if (interactionHelper.canClose(viewType) && !interactionHelper.canDownloadDirect(viewType)) {
                    DisplayUtils.removeViews(hotspotViews, true);
                    Rect rect = awardCard.getDownloadButtonHitRect();
                    // The guide sits three quarters across the download button and at its vertical
                    // middle. A button rect of (100,40)-(500,120) gives the point (400,80).
                    hotspotViews = DisplayUtils.addClickGuide(awardCard, new Point(rect.left + (rect.right - rect.left) * 3 / 4,
                                    rect.top + (rect.bottom - rect.top) / 2),
                            new SizeDp(DisplayUtils.dp2px(getContext(), 21),
                                    DisplayUtils.dp2px(getContext(), 21)),
                            new SizeDp(DisplayUtils.dp2px(getContext(), 48),
                                    DisplayUtils.dp2px(getContext(), 48)),
                            0,
                            null,
                            -1);
                }
            }
            // The second-6 guide sits at the horizontal center, one third of the way down, and
            // lasts 4 s; showHotspot replaces any earlier guide.
            if (seconds == 6 && interactionHelper.canRotate(viewType)) {
                showHotspot(new Point(getWidth() / 2, getHeight() / 3), 4);
            }
        }
    }

    /**
     * Appends a separator and a close word to the countdown text. The grey span covers the five
     * separator characters, from length minus 7 to length minus 2. The clickable span covers the
     * last two.
     */
    public final void showCloseLink() {
        // Transform countdown layout to a close link.
        closeShown = true;
        countDownText.append("  |  ");
        countDownText.append("关闭");
        countDownText.setSpan(new ForegroundColorSpan(Color.GRAY),
                countDownText.length() - 7, countDownText.length() - 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the close word before the reward opens the exit dialog; after the reward it
        // shows the end card. The static accessors are used because this is an anonymous inner
        // class. The paint drops the underline and keeps the word white.
        countDownText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (getExitDialog(TrueViewLayout.this) != null) {
                    if (getFinished(TrueViewLayout.this).get()) {
                        invokeClose(TrueViewLayout.this);
                    } else {
                        getExitDialog(TrueViewLayout.this).show();
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.WHITE);
            }
        }, countDownText.length() - 2, countDownText.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan receives taps only when the TextView has LinkMovementMethod; the
        // transparent highlight color set in bindAd hides the press highlight.
        countDownButton.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 视频播放状态发生变化时回调
     */
    @Override
    public void onPlayStatus(int playStatus) {
        // Status 3 forwards to the player view. Status 4 switches to the playing UI. Status 8 and
        // -1 both end in showEndCard; all other codes are ignored.
        switch (playStatus) {
            case 3:
                if (playerView != null) {
                    playerView.onPlaying();
                }
                break;
            case 4:
                mainHandler.removeCallbacks(null);
                // Pushes the current mute flag to the player, so the ad starts with the sound
                // state chosen before bindAd or changed during loading.
                if (muted) {
                    mute();
                } else {
                    unmute();
                }
                playing = true;
                ((QyTrueViewActivity) adCallback).refreshState();
                coverImage.setVisibility(GONE);
                voiceImage.setVisibility(VISIBLE);
                countDownButton.setVisibility(VISIBLE);
                loadingImage.clearAnimation();
                try {
                    removeView(loadingImage);
                    removeView(loadingText);
                    removeView(loadingOverlay);
                } catch (Exception ignored) {

                }

                voiceImage.bringToFront();
                countDownButton.bringToFront();
                adBadge.bringToFront();
                // Same style swap as in bindAd, so updateLayoutMode's first and only run uses the
                // layout the card was built with.
                if (displayStyle == ClickType.DEFAULT && layoutMode == 1
                        && viewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT) {
                    updateLayoutMode(AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT);
                } else {
                    updateLayoutMode(viewType);
                }
                AdEventReporter.getInstance().report(this.adInfo, AdEventType.AD_EVENT_START, null);
                // Pause when the window has no focus.
                if (!hasWindowFocus()) {
                    videoPlayer.pause();
                }
                break;
            case 8:
                // Completion grants the reward if onProgress has not done so yet. It then shows
                // the end card, reports the complete and stop events, and notifies the activity.
                if (finished.compareAndSet(false, true)) {
                    ((QyTrueViewActivity) adCallback).onRewardReached();
                }
                showEndCard();
                mainHandler.removeCallbacks(null);
                AdEventReporter.getInstance().report(this.adInfo, AdEventType.AD_EVENT_COMPLETE, null);
                AdEventReporter.getInstance().report(this.adInfo, AdEventType.AD_EVENT_STOP, null);
                ((QyTrueViewActivity) adCallback).onVideoComplete();
                break;
            case -1:
                // Error code 4 with "play error" is sent after the end card is shown, so the user
                // still sees the card.
                showEndCard();
                mainHandler.removeCallbacks(null);
                ((QyTrueViewActivity) adCallback).onAdError(4, "play error");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayResult(Object result) {
        Integer value = (Integer) result;
    }

    @Override
    public void onAdEvent(@NonNull ClickBean clickBean) {
    }

    /**
     * 在播放视频时显示互动区域
     *
     * @param clickPoint
     */
    public void showHotspot(Point clickPoint, int timeInSeconds) {
        // Landscape-hosted types get no guide. For other types, the previous guide is removed
        // before a new one is added, so at most one set of guide views exists.
        if (viewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE
                || viewType == AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE) {
            return;
        }

        DisplayUtils.removeViews(hotspotViews, true);
        // The guide draws a 22dp marker inside a 64dp area, on a translucent dark background,
        // labeled with the click prompt plus the order's button title, for the given number of
        // seconds.
        hotspotViews = DisplayUtils.addClickGuide(this, clickPoint,
                new SizeDp(DisplayUtils.dp2px(activity, 22), DisplayUtils.dp2px(activity, 22)),
                new SizeDp(DisplayUtils.dp2px(activity, 64), DisplayUtils.dp2px(activity, 64)),
                Color.parseColor("#aa01050d"),
                "点击 " + this.adInfo.getButtonTitle(),
                timeInSeconds);
        // The guide views are added after the controls, so the controls are raised again to stay
        // tappable above it.
        countDownButton.bringToFront();
        closeImage.bringToFront();
        voiceImage.bringToFront();
        if (hotspotViews.size() > 0) {
            // The first guide view consumes every touch and reports a LAYER_GRAPHIC click on
            // ACTION_UP, using that release's raw coordinates.
            hotspotViews.get(0).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchX = (int) event.getRawX();
                        touchY = (int) event.getRawY();
                        ClickBean clickBean = new ClickBean.
                                ClickBeanBuilder().setArea(ClickArea.LAYER_GRAPHIC).setValue(AdUtils.getViewInfo(view))
                                .setPosition(touchX, touchY).build();
                        ((QyTrueViewActivity) adCallback).onAdClick(clickBean);
                    }
                    return true;
                }
            });
        }
    }

    public interface TrueViewListener {

    }

    /**
     * Static accessors give outside code and the close-link span access to this instance's dialog,
     * finished flag, card, callback and playing state. invokeClose goes through showEndCard, so
     * its once-only guard still applies.
     */
    public static void invokeClose(TrueViewLayout layout) {
        layout.showEndCard();
    }

    public static QYExitDialog getExitDialog(TrueViewLayout layout) {
        return layout.exitDialog;
    }

    public static AtomicBoolean getFinished(TrueViewLayout layout) {
        return layout.finished;
    }

    public static DownloadCardView getAwardCard(TrueViewLayout layout) {
        return layout.awardCard;
    }

    public static AdActionCallback getAdCallback(TrueViewLayout layout) {
        return layout.adCallback;
    }

    public static boolean isPlaying(TrueViewLayout layout) {
        return layout.playing;
    }
}
