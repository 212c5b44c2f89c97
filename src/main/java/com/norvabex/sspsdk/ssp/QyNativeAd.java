/*
 * Presents one order as a native ad that the host lays out itself. The getters read the order's
 * material. registerViewForInteraction hooks the host's views: each click is reported and passed
 * to the listener before the order's click action runs, and an ImpressionWatcher is started on the
 * container. A video order gets a muted player view, built on the first getAdView call, whose play
 * statuses become reports and video listener calls. Download orders map install manager statuses
 * to the download listener; destroy stops the watcher, the download callback and the player.
 */
package com.norvabex.sspsdk.ssp;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.IQyAppDownloadListener;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyImage;
import com.norvabex.sspsdk.ad.click.TouchDownRecorder;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.e.install.InstallManager;
import com.norvabex.sspsdk.ssp.callback.PlayStatusCallback;
import com.norvabex.sspsdk.ui.player.PlayerController;
import com.norvabex.sspsdk.ui.player.PlayerView;

import java.util.List;
import java.util.Map;

import ad.roll.ClickBean;
import ad.roll.ViewTrackConfig;
import download.DownloadInfo;
import event.AdEventReporter;
import status.InstallStatus;
import utils.AdUtils;

/**
 * A native ad of one order: its material for the host's layout, the impression once the host's
 * container is on screen, clicks on the registered views (reported, then the ad's click action),
 * the video player of a video ad and the state of a download ad's app download.
 */
public class QyNativeAd implements IQyNativeAd {
    private final Context context;
    private final AdOrder adOrder;
    private ImpressionWatcher watcher;
    private IQyNativeAdInteractionListener interactionListener;
    private IQyVideoAdListener videoListener;
    /**
     * Kept in a field so the next setDownloadListener or destroy can unregister it with the same
     * downloadInfo.
     */
    private InstallManager.InstallCallback downloadCallback;
    private DownloadInfo downloadInfo;
    private PlayerView playerView;
    private PlayerController playerController;
    /**
     * One recorder serves every bound view: its touch listener records the touch, and the click
     * handler reads it back into the ClickBean.
     */
    private final TouchDownRecorder touchRecorder = new TouchDownRecorder();

    public QyNativeAd(Context context, AdOrder adOrder) {
        this.context = context;
        this.adOrder = adOrder;
    }

    @Override
    public String getTitle() {
        return adOrder.getCreativeObject().optString("title");
    }

    @Override
    public String getName() {
        return adOrder.getAppName();
    }

    @Override
    public QyImage getCoverImage() {
        String url = adOrder.getCoverUrl();
        // An empty cover URL gives null; otherwise the size comes from the creative's width and
        // height.
        return url.isEmpty() ? null : new QyImage(url, adOrder.getCreativeObject().optInt("width"),
                adOrder.getCreativeObject().optInt("height"));
    }

    @Override
    public QyImage getIcon() {
        String url = adOrder.getAppIcon();
        // The icon carries no size, only 0 by 0.
        return url.isEmpty() ? null : new QyImage(url, 0, 0);
    }

    @Override
    public int getTemplateType() {
        // Maps the order's media type to the template type. 0, 1 and 3 stay as they are, 2 gives
        // 5, 5 gives 4, and any other value, e.g. 4, gives 2.
        switch (adOrder.getMediaType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
                return 3;
            case 5:
                return 4;
            default:
                return 2;
        }
    }

    @Override
    public int getClickThroughType() {
        ClickType type = adOrder.getClickType();
        // Maps the click type to the click-through type: direct download gives 11, deeplink 14,
        // registration 67, default 0, and any other type -1.
        if (type == ClickType.DIRECT_DOWNLOAD) {
            return 11;
        } else if (type == ClickType.DEEPLINK) {
            return 14;
        } else if (type == ClickType.REGISTRATION) {
            return 67;
        } else if (type == ClickType.DEFAULT) {
            return 0;
        }
        return -1;
    }

    @Override
    public Map<String, String> getAdExtra() {
        return AdHelper.getAdExtra(adOrder);
    }

    /** The video's player view (muted, started once prepared); null for image ads or without an activity. */
    @Override
    public View getAdView() {
        // The player is built on an Activity, so a plain Context gives null every time.
        if (!adOrder.hasVideoUrl() || !(context instanceof Activity)) {
            return null;
        }
        // Built once; later calls return the same view with its callback already set.
        if (playerView == null) {
            Activity activity = (Activity) context;
            playerController = new PlayerController(activity);
            playerController.mute();
            playerView = new PlayerView(activity, null);
            playerView.setCallback(new PlayStatusCallback() {
                @Override
                public void onPlayStatus(int status) {
                    onVideoStatus(status);
                }

                @Override
                public void onProgress(int progressMs) {
                    AdEventReporter.getInstance().reportProgress(adOrder, progressMs);
                    if (videoListener != null) {
                        // The listener gets the position, with the order's raw duration as the
                        // total.
                        videoListener.onProgressUpdate(QyNativeAd.this, progressMs, adOrder.getRawDuration());
                    }
                }
            });
            playerView.setPlayerController(playerController);
            playerView.setAdData(adOrder, adOrder.getRawDuration(), adOrder.getSkipTimeMillis());
        }
        return playerView;
    }

    private void onVideoStatus(int status) {
        switch (status) {
            // Status 3 tells the listener the video loaded, then calls the view's onPlaying.
            case 3:
                if (videoListener != null) {
                    videoListener.onVideoLoad(this);
                }
                playerView.onPlaying();
                break;
            case 4:
                // Status 4 is reported as start and status 8 as complete; statuses other than 3,
                // 4, 8 and -1 are ignored.
                AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_START, null);
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay(this);
                }
                break;
            case 8:
                AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_COMPLETE, null);
                if (videoListener != null) {
                    videoListener.onVideoAdComplete(this);
                }
                break;
            case -1:
                if (videoListener != null) {
                    // Status -1 only reaches the listener, as error -1 with extra 0; nothing is
                    // reported.
                    videoListener.onVideoError(this, -1, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void registerViewForInteraction(final ViewGroup container, List<View> creativeViews, List<View> clickViews,
                                           List<View> imageViews, IQyNativeAdInteractionListener listener) {
        // Stored even with a null container, though nothing is then bound or watched.
        this.interactionListener = listener;
        if (container == null) {
            return;
        }
        // Creative views count as the graphic area and click views as the button area; the area
        // decides which listener callback onViewClicked uses.
        bind(container, creativeViews, ClickArea.GRAPHIC);
        bind(container, clickViews, ClickArea.BUTTON);
        if (watcher != null) {
            // A second registration stops the first watcher, so only the latest container is
            // watched; the new watcher can report its own impression.
            watcher.stop();
        }
        watcher = new ImpressionWatcher(container, new ImpressionWatcher.Callback() {
            @Override
            public void onVisible(ViewTrackConfig config) {
                AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_IMPRESSION,
                        AdHelper.impressionExtras(config));
                if (interactionListener != null) {
                    interactionListener.onAdShow(QyNativeAd.this);
                }
            }
        });
        watcher.start();
    }

    private void bind(final ViewGroup container, List<View> views, final ClickArea area) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener(touchRecorder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClicked(container, v, area);
                }
            });
        }
    }

    private void onViewClicked(ViewGroup container, View view, ClickArea area) {
        // The click bean combines the recorder's touch data with the area and the clicked view.
        ClickBean clickBean = touchRecorder.clickBean(area, view);
        // Click extras are measured against the container, not the clicked view.
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_CLICK,
                AdUtils.buildClickExtras(clickBean, container));
        if (interactionListener != null) {
            if (area == ClickArea.BUTTON) {
                interactionListener.onAdButtonClick(view, this);
            } else {
                interactionListener.onAdClicked(view, this);
            }
        }
        // Runs last, after the report and the listener; a deeplink it opens is reported by
        // AdHelper.
        AdHelper.runClickAction(context, adOrder, clickBean);
    }

    @Override
    public void setAppVideoAdListener(IQyVideoAdListener listener) {
        this.videoListener = listener;
    }

    /** Only download ads have a download; the listener then hears its states. */
    @Override
    public void setDownloadListener(final IQyAppDownloadListener listener) {
        // Orders of other click types, or a null listener, leave any earlier registration in
        // place.
        if (adOrder.getClickType() != ClickType.DIRECT_DOWNLOAD || listener == null) {
            return;
        }
        if (downloadCallback != null) {
            // Only the latest listener is served: the previous callback is unregistered before a
            // new one is made.
            InstallManager.getInstance().unregisterListener(downloadInfo, downloadCallback);
        }
        downloadInfo = DownloadInfo.fromOrder(adOrder);
        final String pkg = downloadInfo.getPackageName();
        // Held here: the install manager keeps its listeners weakly.
        downloadCallback = new InstallManager.InstallCallback() {
            @Override
            public void onStatusChanged(InstallStatus status) {
                switch (status.getStatus()) {
                    // Statuses 1 and 9 both count as active and 2 as paused, each with the
                    // status's progress. 5 is finished, 6 failed and 7 installed; any other status
                    // reaches onIdle.
                    case 1:
                    case 9:
                        listener.onDownloadActive(status.getProgress(), pkg);
                        break;
                    case 2:
                        listener.onDownloadPaused(status.getProgress(), pkg);
                        break;
                    case 5:
                        listener.onDownloadFinished(pkg);
                        break;
                    case 6:
                        listener.onDownloadFailed(pkg);
                        break;
                    case 7:
                        listener.onInstalled(pkg);
                        break;
                    default:
                        listener.onIdle();
                        break;
                }
            }
        };
        // The current status, when one is returned, goes to the listener at once, so it hears the
        // present state before any change.
        InstallStatus current = InstallManager.getInstance().queryDownloadStatus(downloadInfo, downloadCallback);
        if (current != null) {
            downloadCallback.onStatusChanged(current);
        }
    }

    @Override
    public void destroy() {
        if (watcher != null) {
            watcher.stop();
        }
        if (downloadCallback != null) {
            InstallManager.getInstance().unregisterListener(downloadInfo, downloadCallback);
            // Nulled so a later setDownloadListener does not unregister it again.
            downloadCallback = null;
        }
        if (playerController != null) {
            // Releases the player; the listeners are dropped next, so later player statuses reach
            // no host callback.
            playerController.release();
        }
        interactionListener = null;
        videoListener = null;
    }
}
