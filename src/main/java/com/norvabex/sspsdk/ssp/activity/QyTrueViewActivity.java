/*
 * Full-screen activity that plays the reward video the static TrueViewRewardAd holder supplies,
 * together with its slot. The listener reaches it through setInteractionListener before start and
 * is taken and cleared in onCreate. onCreate picks an AwardViewType from the requested orientation
 * and the creative, and builds a TrueViewLayout that reports back through AdActionCallback and
 * TrueViewListener. Atomic flags make the show, reward and close callbacks fire at most once each.
 * A close through closeAd or onDestroy gives the listener one onAdClose.
 */
package com.norvabex.sspsdk.ssp.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.tracking.TrackingEvent;
import com.norvabex.sspsdk.card.TrueViewLayout;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.AwardViewType;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.ssp.AdHelper;
import com.norvabex.sspsdk.ssp.callback.AdActionCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ad.roll.ClickBean;
import event.AdEventReporter;
import event.AdEventSession;
import reward.video.AdFeatureFlags;
import reward.video.TrueViewRewardAd;
import tracker.Tracker;
import utils.AdUtils;
import utils.DisplayUtils;

/**
 * The reward video screen ("true view"): shows the ad TrueViewRewardAd handed over in a
 * TrueViewLayout (video, countdown to the reward, end card) and tells the ad's listener what
 * happens: shown, clicked, reward earned (once), video complete or failed, closed. The intent's
 * "orientation" (1 portrait, 2 landscape) sets the screen orientation.
 */
public class QyTrueViewActivity extends Activity implements AdActionCallback, TrueViewLayout.TrueViewListener {
    /**
     * Intent int extra: 1 (also the default) means portrait; any other value means landscape.
     */
    public static final String EXTRA_ORIENTATION = "orientation";
    /** The order's trueViewABTestStyle that puts the video over a fixed card. */
    public static final int STYLE_FIXCARD = 2;

    /**
     * Static handoff of the listener; onCreate clears it, so a later launch does not reuse a stale
     * listener.
     */
    private static IQyRewardVideoAd.IAdInteractionListener pendingListener;

    private IQyRewardVideoAd.IAdInteractionListener listener;
    private AdOrder adOrder;
    private QyAdSlot adSlot;
    private TrueViewLayout trueViewLayout;
    private AwardViewType viewType;
    /**
     * Lets onAdShow fire only on the first onResume, not after every return to the screen.
     */
    private final AtomicBoolean shown = new AtomicBoolean(false);
    /**
     * Set by the first onRewardReached; restartPlay leaves it set, so replaying does not grant a
     * second reward.
     */
    private final AtomicBoolean rewarded = new AtomicBoolean(false);
    /**
     * Shared by closeAd and onDestroy, so onAdClose reaches the listener once.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);

    /** The listener of the ad about to be shown; the activity takes it when it starts. */
    public static void setInteractionListener(IQyRewardVideoAd.IAdInteractionListener listener) {
        pendingListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        pendingListener = null;
        adOrder = TrueViewRewardAd.getCurrentAd();
        adSlot = TrueViewRewardAd.getCurrentSlot();
        // With no current ad or slot the screen reports error code 3 and finishes without building
        // any layout.
        if (adOrder == null || adSlot == null) {
            if (listener != null) {
                listener.onVideoError(3, "ad is empty when showing");
            }
            finish();
            return;
        }
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, 1);
        // Only the value 1 gives portrait; 2 or any other value gives landscape.
        setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        viewType = resolveViewType(orientation, adOrder);
        // The chosen layout is kept on the order as the enum's ordinal under KEY_TRUEVIEW_TYPE.
        adOrder.putExtra(ExtraKey.KEY_TRUEVIEW_TYPE, viewType.ordinal());
        Tracker.getInstance().record(adOrder.getPosition(), "trueView onCreate", viewType);
        buildLayout();
    }

    /** The layout for the screen's orientation and the video's (creativeOrientation 2 = portrait). */
    public static AwardViewType resolveViewType(int orientation, AdOrder order) {
        // Example: a portrait screen, style 2 and creativeOrientation 1 give LANDSCAPE_IN_FIXCARD;
        // on a landscape screen the AB style is not consulted.
        boolean portraitVideo = order.getCreativeOrientation() == 2;
        if (orientation != 1) {
            return portraitVideo ? AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE
                    : AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE;
        }
        if (order.getTrueViewAbTestStyle() == STYLE_FIXCARD) {
            return portraitVideo ? AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_FIXCARD
                    : AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_FIXCARD;
        }
        return portraitVideo ? AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT
                : AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT;
    }

    /**
     * Called from onCreate and from restartPlay; each call makes a new layout and replaces the
     * content view.
     */
    private void buildLayout() {
        trueViewLayout = new TrueViewLayout(this);
        trueViewLayout.setAdCallback(this);
        trueViewLayout.setListener(this);
        AdFeatureFlags flags = new AdFeatureFlags();
        // Interaction features come from the order, loaded before binding the ad.
        flags.load(adOrder);
        trueViewLayout.setInteraction(flags);
        trueViewLayout.setMuted(adSlot.isMute());
        // "Watch one more" is offered while the order grants more than one reward.
        trueViewLayout.setAutoClose(adOrder.getRewardTimes() > 1);
        trueViewLayout.bindAd(adOrder, viewType);
        setContentView(trueViewLayout);
        // Focus on the layout lets it receive key events.
        trueViewLayout.requestFocus();
    }

    public TrueViewLayout getTrueViewLayout() {
        return trueViewLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.hideSystemUi(this);
        // The adOrder check skips onAdShow for a screen that failed in onCreate.
        if (adOrder != null && shown.compareAndSet(false, true)) {
            Tracker.getInstance().record(adOrder.getPosition(), "onAdShow()");
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (trueViewLayout == null) {
            super.onBackPressed();
            return;
        }
        // Back goes to the layout as a synthetic ACTION_DOWN; the activity does not finish here,
        // and the layout decides what back does.
        trueViewLayout.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Override
    public void onCardAction(int action) {
        // Only action 2 is handled; other card actions are ignored.
        if (action == 2) {
            // Watch one more: the host loads the next ad when this one closes.
            if (listener != null) {
                listener.onAdNextShow();
            }
            // Reason 0, so no skip event is reported for watch one more.
            closeAd(0);
        }
    }

    @Override
    public void onCardClick(ClickBean clickBean) {
        handleClick(clickBean);
    }

    @Override
    public void onAdClick(ClickBean clickBean) {
        handleClick(clickBean);
    }

    /** Reports the click, tells the listener and runs the ad's click action. */
    public void handleClick(ClickBean clickBean) {
        // Shared by clicks on the card and on the video; a null bean or a screen without an ad
        // does nothing.
        if (adOrder == null || clickBean == null) {
            return;
        }
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_CLICK,
                AdUtils.buildClickExtras(clickBean, trueViewLayout));
        if (listener != null) {
            listener.onAdClick();
        }
        AdHelper.runClickAction(this, adOrder, clickBean);
    }

    @Override
    public void closeAd() {
        closeAd(0);
    }

    /** Closes the screen; reason 1 = left from the exit dialog before the reward (a skip). */
    public void closeAd(int reason) {
        // A second close, from any path, returns here without reporting again.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        if (adOrder != null) {
            // Skip is reported only for reason 1 before the reward; the close event follows in
            // every case with an ad.
            if (reason == 1 && !rewarded.get()) {
                AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_SKIP, null);
            }
            AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_CLOSE, null);
            Tracker.getInstance().record(adOrder.getPosition(), "closeAd()", reason);
        }
        if (trueViewLayout != null) {
            trueViewLayout.dismissDialog();
            // Playback and any open dialog stop before the listener is told and the activity
            // finishes.
            trueViewLayout.stopAll();
        }
        if (listener != null) {
            listener.onAdClose();
        }
        finish();
    }

    @Override
    public void onEndCardShown() {
        Tracker.getInstance().record(adOrder.getPosition(), "onEndCardShown()");
    }

    @Override
    public void refreshState() {
        Window window = getWindow();
        // Keeps the screen on and the system UI hidden only while the video plays and the layout
        // is not closing; otherwise screen-on is cleared.
        if (trueViewLayout != null && TrueViewLayout.isPlaying(trueViewLayout) && !trueViewLayout.closing.get()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            DisplayUtils.hideSystemUi(this);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onRewardReached() {
        if (!rewarded.compareAndSet(false, true)) {
            return;
        }
        // The session is marked before the listener is told.
        AdEventSession.getInstance().markRewarded();
        Tracker.getInstance().record(adOrder.getPosition(), "onRewardVerify()");
        HashMap<String, Object> params = null;
        // With server verification (1) the listener gets the real-verify parameters; otherwise it
        // gets null and the incentive-task event is reported here.
        if (adOrder.getVerifyByServer() == 1) {
            params = new HashMap<>(4);
            params.put("verifyType", "real");
            params.put("impressionId", adOrder.getImpressionId());
            params.put("videoId", adSlot.getVideoId());
            params.put("albumId", adSlot.getAlbumId());
        } else {
            // The server-verified order reported it ahead of time (onIncentiveTask).
            AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_INCENTIVETASK, null);
        }
        if (listener != null) {
            listener.onRewardVerify(params);
        }
    }

    @Override
    public void onIncentiveTask() {
        HashMap<String, Object> params = new HashMap<>(2);
        // The pre-verify call carries the order's transparent incentive-task tracking URL as
        // checkInfo.
        params.put("verifyType", "pre");
        Object checkInfo = adOrder.getTransparentEventUrl(TrackingEvent.TRACKING_INCENTIVETASK);
        params.put("checkInfo", checkInfo);
        Tracker.getInstance().record(adOrder.getPosition(), "onRewardVerify() pre", checkInfo);
        if (listener != null) {
            listener.onRewardVerify(params);
        }
    }

    /** Shows the tap guide over the video (the order allows skipping to its download). */
    public void showInteractiveGuide() {
        if (trueViewLayout != null) {
            // The hotspot is centred horizontally and two-thirds down: on a 1080x1920 layout it is
            // at (540, 1280).
            trueViewLayout.showHotspot(new Point(trueViewLayout.getWidth() / 2,
                    trueViewLayout.getHeight() * 2 / 3), 4);
        }
    }

    @Override
    public void onVideoComplete() {
        Tracker.getInstance().record(adOrder.getPosition(), "onVideoComplete()");
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    public void onAdError(int code, String msg) {
        Tracker.getInstance().record(adOrder.getPosition(), "onVideoError()", code, msg);
        // The failure event carries the code and message as "code:<code>;msg:<msg>".
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_FAILURE_HTTP_ERROR, null,
                "code:" + code + ";msg:" + msg);
        if (listener != null) {
            listener.onVideoError(code, msg);
        }
    }

    /** Plays the video again from its start (from the exit dialog); a reward already earned stays. */
    public void restartPlay() {
        if (trueViewLayout != null) {
            trueViewLayout.dismissDialog();
            // The old layout is stopped before a new one is built; rewarded and closed keep their
            // values.
            trueViewLayout.stopAll();
        }
        buildLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trueViewLayout != null) {
            trueViewLayout.release();
        }
        // When the screen goes away without closeAd, the listener still gets one onAdClose, but no
        // close event is reported.
        if (!closed.get() && listener != null && adOrder != null) {
            closed.set(true);
            listener.onAdClose();
        }
    }
}
