/*
 * Plays ad orders one after another in a single PlayerView until the list or the total duration
 * budget is used up, reporting each step and telling an optional interaction listener. The
 * constructor loads the first playable ad; from then on the player calls onPlayStatus, where a
 * completion or a first error moves on through playRoll and moveToNextAd, and the list's end, a
 * second error in a row or a close reach finish, which releases the player.
 */
package ad.roll;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvabex.sspsdk.IQyRoll;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.order.AdResponse;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.ssp.callback.PlayStatusCallback;
import com.norvabex.sspsdk.widget.player.PlayerView;
import com.norvabex.sspsdk.widget.player.RollPlayerView;

import action.AdClickHandler;
import event.AdEventReporter;
import event.AdEventSession;
import executor.MainExecutor;
import utils.AdUtils;
import app.common.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RollAdController implements IQyRoll, PlayStatusCallback {

    public Context context;
    public List<AdOrder> adList = null;
    public AdOrder currentAd = null;
    public PlayerView player = null;
    public RollPlayerView playerView = null;
    public int adCount = 0;
    public int totalDuration = 0, duration = 0, playedDuration = 0;
    public int errorCount = 0;
    /**
     * Index, as counted by currentIndex, of the last ad that reported a start; -1 until one does,
     * and used to report onAdStart once per ad.
     */
    public int lastStartIndex = -1;

    /**
     * Counts ads taken from adList, so after a pick it is the 1-based position of currentAd, e.g.
     * 1 for adList.get(0).
     */
    public int currentIndex;

    public IRollAdInteractionListener listener = null;

    public boolean autoDownload = true;
    public boolean mute = false;

    /**
     * Creates an instance of the RollAdController class.
     * 生成播放器管理器
     *
     * @param _context   上下文对象
     * @param adResponse 服务请求生成的广告组
     */
    public RollAdController(@NonNull Context _context, @NonNull AdResponse adResponse, QyAdSlot qyAdSlot) {
        context = _context;
        currentIndex = 0;
        totalDuration = adResponse.getTotalDuration();
        duration = adResponse.getDuration();
        adCount = adResponse.getAdCount();
        autoDownload = qyAdSlot.isAutoDownloadInLandingPage();
        mute = qyAdSlot.isMute();
        if (adCount <= 0) {
            // With no ads, or no list, no player is created and getRollView returns null.
            return;
        }
        adList = adResponse.getAdList();
        if (adList == null) {
            return;
        }

        initPlayer(adResponse.isAutoPlay());
    }

    public static PlayerView getPlayer(RollAdController controller) {
        return controller.player;
    }

    public static PlayerView setPlayer(RollAdController controller, PlayerView newPlayer) {
        // Clears the field whatever newPlayer is, and returns null.
        controller.player = null;
        return null;
    }

    private void playRoll() {

        if (player == null) {
            return;
        }

        // The player is reused: it is reset and given the next ad with what remains of both
        // duration budgets.
        if (moveToNextAd()) {
            try {
                if (player != null) {
                    player.reset();
                    player.setAd(currentAd, totalDuration - playedDuration, duration - playedDuration);
                }
            } catch (Exception e) {
                Logger.d("ssp_sdk", "ssp_roll", e);
            }
        } else {
            // No playable ad left or budget spent: ends with reason 1, onAllComplete.
            finish(1);
        }
    }

    private void initPlayer(boolean autoPlay) {
        if (moveToNextAd()) {
            player = new PlayerView(context, null);
            playerView = new RollPlayerView(context, mute);
            player.setPlayStatusCallback(this);
            player.setPlayerView(playerView);
            player.setAd(currentAd, totalDuration, duration);
            playerView.setAutoPlay(autoPlay);
        }
    }

    @Override
    public int getAdCount() {
        return adCount;
    }

    @Nullable
    @Override
    public View getRollView() {
        return player;
    }

    @Override
    public int getTotalDuration() {
        return totalDuration;
    }

    @Override
    public void setRollInteractionListener(@NonNull IRollAdInteractionListener mListener) {
        listener = mListener;
    }

    @Override
    public void destroy() {
        try {
            // Release is posted to the main executor rather than done inline; the event session is
            // cleared right away.
            MainExecutor.getInstance().execute(new ReleaseTask(this));
        } catch (Exception e) {
            Logger.d("ssp_sdk", "ssp_roll", e);
        }
        AdEventSession.getInstance().clear();
    }

    private boolean moveToNextAd() {
        while (currentIndex < adCount) {
            // Before each pick the previous ad's duration is added to playedDuration, including an
            // ad passed over for an empty media URL. Example with totalDuration 30 and ads of 15,
            // 15 and 10: after the second ad playedDuration is 30, so the loop returns false and
            // the third never plays.
            playedDuration += (currentAd != null ? currentAd.getDuration() : 0);
            if (playedDuration >= totalDuration) {
                return false;
            }
            currentAd = adList.get(currentIndex);
            currentIndex += 1;
            currentAd.resetStatMarks(); // readies the ad for play by clearing its once-only stat marks
            String mediaUrl = currentAd.getMediaUrl();
            if (!StringUtils.isEmpty(mediaUrl)) {
                return true;
            }
        }
        return false;
    }

    private void finish(@IntRange(from = 1, to = 2) int reason) {
        try {
            MainExecutor.getInstance().execute(new ReleaseTask(this));
        } catch (Exception e) {
            Logger.d("ssp_sdk", "ssp_roll", e);
        }
        if (listener != null) {
            if (reason == 1) {
                listener.onAllComplete();
            } else {
                listener.onAdSkipped();
            }
        }
        AdEventSession.getInstance().clear();
    }

    @Override
    public void onPlayStatus(int status) {
        // index is captured before playRoll advances currentIndex, so onAdComplete and onAdError
        // get the index of the ad that just ended.
        int index = currentIndex;
        if (status == 11) {
            playRoll();

            if (listener != null) {
                listener.onAdComplete(index);
            }
        } else if (status == 8) {
            AdEventReporter.getInstance().report(currentAd, AdEventType.AD_EVENT_STOP, null);
        } else if (status == -1) {
            // errorCount is cleared on each start (status 4), so only two errors without a start
            // in between end the roll; a first error skips to the next ad.
            if (++errorCount >= 2) {
                finish(1);
            } else {
                playRoll();
                if (listener != null) {
                    listener.onAdError(index);
                }
            }
        } else if (status == 12) {
            AdEventReporter.getInstance().report(currentAd, AdEventType.AD_EVENT_CLOSE, null);
            // A close ends everything with reason 2, which the listener receives as onAdSkipped.
            finish(2);
        } else if (status == 4) {
            // 重置错误次数
            errorCount = 0;
            Map<ExtraKey, Object> extra = new HashMap<>(2);
            try {
                extra.put(ExtraKey.KEY_VIEW_COORDINATE, AdUtils.getViewCoordinate(playerView));
                extra.put(ExtraKey.KEY_AD_VIEW_RECT, playerView.getWidth() + "_" + playerView.getHeight());
            } catch (Exception e) {
                Logger.d("ssp_sdk", "", e);
            }
            AdEventReporter.getInstance().report(currentAd, AdEventType.AD_EVENT_START, extra);
            // Repeated starts for the same index reach onAdStart only once.
            if (null != listener && lastStartIndex != index) {
                lastStartIndex = index;
                listener.onAdStart(index);
            }
        }
    }

    @Override
    public void onProgress(int progressMs) {
        AdEventReporter.getInstance().reportProgress(currentAd, progressMs);
    }

    @Override
    public void onAdClicked(@NonNull ClickBean clickBean) {
        AdOrder adOrder = currentAd;
        int navIndex = currentIndex;
        int showIndex = lastStartIndex;
        // After a completion currentIndex already points at the next ad while lastStartIndex still
        // names the one shown, so the click goes to adList.get(lastStartIndex - 1). Example: ad 2
        // started, playRoll moved to 3, so the click uses adList.get(1) and navIndex 2. With no
        // start yet (-1) the click is dropped unreported.
        if (showIndex != navIndex) {
            if (showIndex <= 0) {
                return;
            } else {
                // 如果显示的广告和当前广告不一致，使用上次显示的广告
                adOrder = adList.get(showIndex - 1);
                navIndex = showIndex;
            }
        }
        ClickArea clickArea = clickBean.getArea();

        Map<ExtraKey, Object> extra = AdUtils.buildClickExtras(clickBean, playerView);
        // The click is reported before AdClickHandler runs, and autoDownload is copied onto the
        // order so the handler sees the slot setting.
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_CLICK, extra);


        adOrder.setAutoDownloadInLandingPage(autoDownload);
        int clickResult = AdClickHandler.handle(context, adOrder, clickBean);

        // With RESULT_IGNORED the click event is already reported, but the listener is not told.
        if (clickResult == AdClickHandler.RESULT_IGNORED) {
            return;
        }

        // RESULT_DEEPLINK also reports a deeplink event.
        if (clickResult == AdClickHandler.RESULT_DEEPLINK) {
            AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_DEEPLINK, null);
        }
        if (listener != null) {
            listener.onAdClick(navIndex, clickArea.getValue());
        }
    }

}
