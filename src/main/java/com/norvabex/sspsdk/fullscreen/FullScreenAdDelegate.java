/*
 * Connects a full-screen ad's views to event reporting and to the app's interaction listener. The
 * view calls bindView once its layout exists, feeds touches into recordTouch and calls the notify
 * methods at lifecycle points. Each notify method reports through AdEventReporter where it has an
 * event, then forwards to the listener if one is set. A click on the creative or the download
 * button builds a ClickBean from the last recorded touch and the button state, reports it, tells
 * the listener and then runs the click action.
 */
package com.norvabex.sspsdk.fullscreen;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.widget.DownloadButtonView;

import action.AdClickHandler;
import event.AdEventReporter;
import ad.roll.ClickBean;
import utils.AdUtils;
import app.common.AppContext;

public class FullScreenAdDelegate implements View.OnClickListener {

    public final AdOrder adData;

    //touch record
    public float downX = -999.0F, downY = -999.0F;
    public float upX = -999.0F, upY = -999.0F;
    public float rawDownX = -999.0F, rawDownY = -999.0F;

    //event listener
    public IQyFullScreenAd.AdInteractionListener adInteractionListener;

    //view
    public ViewGroup container;
    public DownloadButtonView downloadButton;

    public FullScreenAdDelegate(AdOrder adData) {
        this.adData = adData;
    }

    /**
     * Both views must already be inside container with these ids, or a lookup returns null and
     * setting the listener fails. Clicks on both end up in onClick.
     */
    public void bindView(ViewGroup container) {
        this.container = container;
        downloadButton = container.findViewById(R.id.qy_full_screen_ad_button);

        final View creativeView = container.findViewById(R.id.qy_full_screen_main_creative);
        creativeView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    public void setAdInteractionListener(IQyFullScreenAd.AdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    public void reportProgress(long progress) {
        AdEventReporter.getInstance().reportProgress(adData, (int) progress);
    }

    public void notifyShow() {
        AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_IMPRESSION, null);
        if (adInteractionListener != null) {
            adInteractionListener.onAdShow();
        }
    }

    public void notifyClose() {
        // A stop event is reported only for orders with a video URL; the listener hears of the
        // close either way.
        if (adData.hasVideoUrl()) {
            AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_STOP, null);
        }
        if (adInteractionListener != null) {
            adInteractionListener.onAdClose();
        }
    }

    public void notifyStart() {
        AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_START, null);
    }

    public void notifyError(String msg) {
        if (adInteractionListener != null) {
            // Errors reach the listener with code 14, and nothing is sent to AdEventReporter.
            adInteractionListener.onError(14, msg);
        }
    }

    /**
     * Reports the click and tells the listener like onClick does, but does not run AdClickHandler.
     * NativeFullScreenAdDelegate calls this from its union SDK click callbacks.
     */
    public void handleClick(ClickBean clickBean) {
        AdEventReporter.getInstance().report(
                adData,
                AdEventType.AD_EVENT_CLICK,
                AdUtils.buildClickExtras(clickBean, container)
        );
        if (adInteractionListener != null) {
            adInteractionListener.onAdClick();
        }
    }

    public void notifyComplete() {
        AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_COMPLETE, null);
        if (adInteractionListener != null) {
            adInteractionListener.onVideoComplete();
        }
    }

    public void release() {}

    @Override
    public void onClick(View v) {
        // The download button counts as BUTTON; any other view, here the main creative, counts as
        // GRAPHIC.
        final ClickArea clickArea = (v.getId() == R.id.qy_full_screen_ad_button) ?
                ClickArea.BUTTON : ClickArea.GRAPHIC;
        final ClickBean clickBean = new ClickBean.ClickBeanBuilder()
                .setBounds(downX, downY, upX, upY)
                .setPosition(rawDownX, rawDownY)
                .setValue(AdUtils.getViewTag(v))
                .setArea(clickArea)
                .build();
        // Button state 5 sets click type 1 and attaches the button label. Any other non-zero state
        // sets type 2, and state 0 leaves the type as built.
        if (downloadButton != null) {
            if (downloadButton.getState() == 5) {
                clickBean.setType(1);
                clickBean.setTag(downloadButton.getLabel());
            } else if (downloadButton.getState() != 0) {
                clickBean.setType(2);
            }
        }

        AdEventReporter.getInstance().report(
                adData,
                AdEventType.AD_EVENT_CLICK,
                AdUtils.buildClickExtras(clickBean, container)
        );
        if (adInteractionListener != null) {
            adInteractionListener.onAdClick();
        }

        // handle click action
        final int result = AdClickHandler.handle(AppContext.getAppContext(), adData, clickBean);
        if (result == 4) {    // deeplink success clicked
            AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_DEEPLINK, null);
        }
    }

    /**
     * Keeps only the latest down and up positions. Move, cancel and all other actions are ignored.
     */
    public void recordTouch(MotionEvent event) {
        switch (event.getAction())  {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
            default:
                break;
        }
    }
}
