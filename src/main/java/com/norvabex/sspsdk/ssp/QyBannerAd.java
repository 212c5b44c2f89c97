/*
 * Shows one order as a banner, built lazily on the first getBannerView call. The banner view
 * reports its picture result to onValue and its clicks to onClick. A successful picture marks the
 * ad rendered, and the impression watcher runs only while the ad is both rendered and attached to
 * a window, started by whichever of the two happens last. The close area reports a close and
 * removes the view; other clicks are reported and then run the ad's click action.
 */
package com.norvabex.sspsdk.ssp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.ui.BannerCallback;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ExtraKey;

import java.util.Map;

import ad.roll.ClickBean;
import ad.roll.ViewTrackConfig;
import event.AdEventReporter;
import ui.banner.BannerView;
import utils.AdUtils;

/**
 * A banner ad: its order in a BannerView of the slot's style. Once its picture loaded it counts as
 * rendered; its impression is reported once, the first time the view is on screen; clicks run the
 * ad's click action; the close control (after the feedback dialog) removes it.
 */
public class QyBannerAd implements IQyBanner, BannerCallback {
    private final Context context;
    private final QyAdSlot adSlot;
    private final AdOrder adOrder;
    /**
     * Built once by getBannerView, together with the watcher, so a non-null bannerView means a
     * watcher exists too.
     */
    private BannerView bannerView;
    private ImpressionWatcher watcher;
    private IAdInteractionListener listener;
    private boolean rendered;
    /**
     * Keeps the impression report and onAdShow to one per ad object, even if onShown is reached
     * again.
     */
    private boolean shown;

    public QyBannerAd(Context context, QyAdSlot adSlot, AdOrder adOrder) {
        this.context = context;
        this.adSlot = adSlot;
        this.adOrder = adOrder;
    }

    @Override
    public View getBannerView() {
        if (bannerView == null) {
            bannerView = new BannerView(context);
            bannerView.setListener(this);
            bannerView.bind(adOrder, false, adSlot.getBannerStyle());
            watcher = new ImpressionWatcher(bannerView, new ImpressionWatcher.Callback() {
                @Override
                public void onVisible(ViewTrackConfig config) {
                    onShown(config);
                }
            });
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Attaching before the picture loads does nothing here; onValue starts the
                    // watcher later if the view is still attached.
                    if (rendered) {
                        watcher.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stopped on detach so no checks run off screen; a later attach restarts it
                    // once the ad is rendered.
                    watcher.stop();
                }
            });
        }
        return bannerView;
    }

    @Override
    public Map<String, String> getAdExtra() {
        return AdHelper.getAdExtra(adOrder);
    }

    @Override
    public void setBannerInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
        // A listener set after rendering still hears onRenderSuccess, right away.
        if (rendered && listener != null) {
            listener.onRenderSuccess();
        }
    }

    /** The picture's load result (QYNiceImageView's result codes). */
    @Override
    public void onValue(int value) {
        // Failed loads and repeated results are ignored, so this path sends onRenderSuccess at
        // most once.
        if (value != QYNiceImageView.RESULT_OK || rendered) {
            return;
        }
        rendered = true;
        if (listener != null) {
            listener.onRenderSuccess();
        }
        if (bannerView != null && bannerView.isAttachedToWindow()) {
            watcher.start();
        }
    }

    private void onShown(ViewTrackConfig config) {
        if (shown) {
            return;
        }
        shown = true;
        Map<ExtraKey, Object> extras = AdHelper.impressionExtras(config);
        // The coordinate found by the check is stored under both view-coordinate keys.
        extras.put(ExtraKey.KEY_TOKEN_VIEW_COORDINATE, config.getTag());
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_IMPRESSION, extras);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onClick(ClickBean clickBean) {
        // The close area ends here, with no click report and no click action. There is only a
        // close report, removal from the parent if it has one, and onAdClose.
        if (clickBean.getArea() == ClickArea.NEGATIVE) {
            AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_CLOSE, null);
            if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            if (listener != null) {
                listener.onAdClose();
            }
            return;
        }
        // Click extras are measured against the banner view.
        AdEventReporter.getInstance().report(adOrder, AdEventType.AD_EVENT_CLICK,
                AdUtils.buildClickExtras(clickBean, bannerView));
        if (listener != null) {
            listener.onAdClick();
        }
        // Runs after the report and the listener, so a deeplink report follows the click report.
        AdHelper.runClickAction(context, adOrder, clickBean);
    }

    @Override
    public void destroy() {
        if (watcher != null) {
            watcher.stop();
        }
        if (bannerView != null) {
            bannerView.clearViews();
        }
        // Later events find no listener, so the host hears nothing after destroy.
        listener = null;
    }
}
