/*
 * Shows an SSP order by launching QyTrueViewActivity. The order and slot are published through
 * static getters, and the listener is passed through QyTrueViewActivity's static setter, because
 * the intent carries only the orientation. The started flag makes each instance usable for only
 * one successful launch.
 */
package reward.video;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.tracking.TrackingEvent;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import tracker.Tracker;
import app.common.Logger;

public class TrueViewRewardAd implements IQyRewardVideoAd {

	/**
	 * These are static, so each show call overwrites them, and only the most recent order and slot
	 * are available through the getters.
	 */
	private static AdOrder currentAd;
	private static QyAdSlot currentSlot;
	private final QyAdSlot adSlot;
	private final int orientation;
	private final String codeId;
	private final AdOrder adData;
	private final AtomicBoolean started = new AtomicBoolean(false);
	private IAdInteractionListener listener;

	public static AdOrder getCurrentAd() {
		return currentAd;
	}

	public static QyAdSlot getCurrentSlot() {
		return currentSlot;
	}

	public TrueViewRewardAd(QyAdSlot adSlot, int orientation, AdOrder ad) {
		this.adSlot = adSlot;
		this.orientation = orientation;
		this.codeId = adSlot.getCodeId();
		this.adData = ad;

		// Records the order's start-tracking value, or "st_url_nil" when there is none.
		Object startTracking = adData.getTransparentEventUrl(TrackingEvent.TRACKING_START);
		if (null != startTracking) {
			Tracker.getInstance().record(ad.getPosition(), startTracking);
		} else {
			Tracker.getInstance().record(ad.getPosition(), "st_url_nil");
		}
	}

	@Override
	public int getAdId() {
		return adData.getPosition();
	}

	@Override
	public boolean isValid() {
		// Invalid once a launch has started, or when the order is null or reports itself invalid.
		return !started.get() && adData != null && adData.isValid();
	}

	@Override
	public void destroy() {
		// Only the listener is dropped, and the static current order and slot stay set.
		this.listener = null;
	}

	@Override
	public Map<String, String> getAdExtra() {
		return adData.getTrackingParams();
	}

	@Override
	public void setRewardVideoAdInteractionListener(IAdInteractionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean showRewardVideoAd(Activity activity) {
		// The statics are assigned before any check, so even a show that fails below replaces the
		// previously published order and slot.
		currentAd = adData;
		currentSlot = adSlot;
		boolean result = false;
		if (null == currentAd || null == currentSlot) {
			if (null != listener) {
				listener.onVideoError(3, "ad is empty when showing");
			}
			return false;
		}
		String codeId = this.codeId;
		int orientation = this.orientation;
		// A null activity or an empty slot code id reports error 2 and returns false, and started
		// stays unset.
		if (null == activity || TextUtils.isEmpty(codeId)) {
			if (null != listener) {
				listener.onVideoError(2, "context or ad info is error when render");
			}
		} else {
			try {
				QyTrueViewActivity.setInteractionListener(listener);
				Intent intent = new Intent(activity, QyTrueViewActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given activity's
				// task is not used.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("orientation", orientation);
				activity.startActivity(intent);
				// started is set only if startActivity returns normally. If it throws, the
				// exception is only logged, false is returned, and no listener is called.
				started.set(true);
				Tracker.getInstance().record(adData.getPosition(), "renderTrueView()");
				result = true;
			} catch (Exception e) {
				Logger.log("ssp_sdk", "render trueView:", e);
			}
		}
		return result;
	}

}
