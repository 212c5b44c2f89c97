/*
 * Wraps a union-SDK template ad as a reward video. The constructor picks a QiClient by the order's
 * item type and starts loading at once, reporting the outcome and elapsed time to the load
 * listener and AdEventSession. On success, the first returned QiAd gets interactionListener, which
 * turns SDK callbacks into event reports, tracker records and calls on the caller-set adListener.
 * Server-verified orders reward in two steps, a "pre" verification followed by a delayed "real"
 * one. Other orders get a single verification with null params. The AtomicBoolean flags make the
 * show and reward steps once-only and mark the ad as used.
 */
package reward.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.tracking.TrackingEvent;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.unionsdk.QiAd;
import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiSlot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import event.AdEventReporter;
import event.AdEventSession;
import executor.MainExecutor;
import tracker.Tracker;
import utils.AdUtils;
import app.common.Logger;

/**
 * 激励视频广告.
 */
public class RewardVideoAd2 implements IQyRewardVideoAd {
	private final AdOrder adData;
	private final QyAdSlot adSlot;
	/**
	 * ad stays null until a load succeeds, and again after destroy.
	 */
	private QiAd ad;
	/**
	 * adListener may never be set, so each use is null-checked.
	 */
	private IAdInteractionListener adListener;
	/**
	 * Set by onAdShow. Reward callbacks are ignored until this is true.
	 */
	private final AtomicBoolean shown = new AtomicBoolean(false);
	/**
	 * Guards the server-verified branch so the pre notification and the delayed grant are
	 * scheduled only once.
	 */
	private final AtomicBoolean preRewarded = new AtomicBoolean(false);
	/**
	 * Makes grantReward deliver the "real" verification at most once.
	 */
	private final AtomicBoolean rewardVerified = new AtomicBoolean(false);
	/**
	 * Once set, isValid returns false, which keeps the ad single-use.
	 */
	private final AtomicBoolean showCalled = new AtomicBoolean(false);

	/**
	 * Construct a {@link RewardVideoAd2}.
	 *
	 * @param adSlot   the parameters related to ad position.
	 * @param adData   ad data.
	 * @param listener ad load listener.
	 */
	public RewardVideoAd2(Context context, QyAdSlot adSlot, AdOrder adData, IQYNative.RewardVideoAdListener listener) {
		this.adSlot = adSlot;
		this.adData = adData;

		// The start time lets every load report, success or failure, include the load duration.
		long start = System.currentTimeMillis();
		QiClient qiClient;
		try {
			// An item type the factory rejects throws. The error goes to the listener via
			// MainExecutor, a -999 load result is reported, and the constructor returns with ad
			// null, so isValid stays false.
			qiClient = QiClientFactory.getQiClient(adData.getOrderItemType(), context);
		} catch (Throwable t) {
			MainExecutor.getInstance().post(new Runnable() {
				@Override
				public void run() {
					listener.onError(12, AdUtils.formatError(adData.getOrderItemType(), -999, "adn type not support!"));
				}
			});
			AdEventSession.getInstance().reportLoadResult(adData, System.currentTimeMillis() - start, "adn type not support!", -999, false);
			return;
		}

		int orientation = adSlot.getVideoAdOrientation();
		// Orientation 1 maps to 1, and every other value, including 0, maps to 2.
		int orientationNum = orientation == 1 ? 1 : 2;
		// Requests one template ad of type 4, using the order's adn code id and its adm as the
		// token.
		QiSlot qiSlot = new QiSlot.Builder().codeId(adData.getAdnCodeId()).count(1).adType(4).orientation(orientationNum).token(adData.getAdm()).build();
		qiSlot.setMute(adSlot.isMute());
		Logger.debug("ssp_reward", "loadTemplateAd(): loading:" + adData.getImpressionId() + ", adn :" + adData.getOrderItemType());
		qiClient.loadTemplateAd(qiSlot, new QiClient.AdListener() {

			@Override
			public void onAdLoaded(List<QiAd> list) {
				Logger.log("ssp_reward", "loadTemplateAd(): success. adId: " + adData.getPosition(), null);
				// A null or empty list is reported to the caller through onError and as a failed
				// load result.
				if (null != list && list.size() > 0) {
					// Only the first ad is used, and any extra entries are ignored.
					ad = list.get(0);
					// The interaction listener is attached before the caller is told the ad
					// loaded, so callbacks fired right after loading still reach it.
					ad.setInteractionListener(interactionListener);
					listener.onRewardVideoAdLoad(RewardVideoAd2.this);
					AdEventSession.getInstance().reportLoadResult(adData, System.currentTimeMillis() - start, "", 0, true);
				} else {
					listener.onError(12, AdUtils.formatError(adData.getOrderItemType(), -999, "ad list is empty!"));
					AdEventSession.getInstance().reportLoadResult(adData, System.currentTimeMillis() - start, "ad list is empty!", -999, false);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				String errorMsg = AdUtils.formatError(adData.getOrderItemType(), errorCode, errorMessage);
				Logger.log("ssp_reward", "loadTemplateAd(): error, adId:" + adData.getPosition() + ";" + errorMsg, null);
				listener.onError(12, errorMsg);
				// The session gets the raw code and message, while the listener gets the formatted
				// message with fixed code 12.
				AdEventSession.getInstance().reportLoadResult(adData, System.currentTimeMillis() - start, errorMessage, errorCode, false);
			}
		});
	}

	private final QiAd.InteractionListener interactionListener = new QiAd.InteractionListener() {

		@Override
		public void onAdClick() {
			if (null != adData) {
				Map<ExtraKey, Object> extra = new HashMap<>(1);
				extra.put(ExtraKey.KEY_CLICK_AREA, ClickArea.GRAPHIC);
				AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_CLICK, extra);
			}
			if (null != adListener) {
				adListener.onAdClick();
			}
		}

		@Override
		public void onAdClose() {
			// The close is recorded, then the caller is notified, then the close event is
			// reported.
			Tracker.getInstance().record(adData.getPosition(), "onAdClose()");
			if (null != adListener) {
				adListener.onAdClose();
			}
			Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_CLOSE, null);
		}

		@Override
		public void onAdShow() {
			if (null != adData) {
				shown.set(true);
				AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_IMPRESSION, null);
				AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_START, null);
				Tracker.getInstance().record(adData.getPosition(), "onAdShow()");
			}
			if (null != adListener) {
				adListener.onAdShow();
			}
		}

		@Override
		public void onDownloadStatusChanged(int state, int percent) {
			// State 0 is dropped. State 7 reports installed and state 5 reports downloaded. Any
			// other state is reported as a generic download, for example state 3 at 40% gives
			// "status:3;progress:40".
			if (state == 0) {
				return;
			}
			if (state == 7) { //安装完成
				Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_INSTALLED, null);
			} else if (state == 5) { //下载完成
				Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_DOWNLOADED, null);
			} else {
				Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_DOWNLOAD, "status:" + state + ";progress:" + percent);
			}
		}

		@Override
		public void onRewardVerify(boolean checked, int code, String msg, int enable, String trackingInfo) {
			// A reward is processed only after onAdShow and with a listener set. Otherwise it is
			// just recorded along with the shown flag.
			if (null != adData && shown.get() && null != adListener) {
				int position = adData.getPosition();
				// In server-verified mode, the first callback reports the incentive task, sends
				// "pre" params carrying the tracking check info, and schedules grantReward on the
				// main looper after getVerifyAdvanceTime milliseconds. Repeated callbacks skip
				// this block but still reach the session mark and event report below.
				if (adData.getVerifyByServer() == 1) {
					if (preRewarded.compareAndSet(false, true)) {
						AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_INCENTIVETASK, null);
						HashMap<String, Object> params = new HashMap<>(2); // onRewardVerify takes a HashMap
						params.put("verifyType", "pre");
						Object checkInfo = adData.getTransparentEventUrl(TrackingEvent.TRACKING_INCENTIVETASK);
						params.put("checkInfo", checkInfo);
						Tracker.getInstance().record(adData.getPosition(), "onRewardVerify() pre", checkInfo);
						if (null != adListener) {
							adListener.onRewardVerify(params);
						}
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								grantReward();
							}
						}, adData.getVerifyAdvanceTime());
					}
				} else {
					Tracker.getInstance().record(adData.getPosition(), "onRewardVerify()");
					if (null != adListener) {
						// There is no once-only guard on this path, so each verify callback from
						// the SDK reaches the listener.
						adListener.onRewardVerify(null);
					}
				}
				AdEventSession.getInstance().markRewarded();
				Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_INCENTIVETASK, null);
			} else {
				Tracker.getInstance().record(adData.getPosition(), "onRewardVerify() err", shown.get());
			}
		}

		@Override
		public void onAdSkip() {
			Tracker.getInstance().record(adData.getPosition(), "onAdSkip()");
			Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_SKIP, null);
		}

		@Override
		public void onVideoComplete() {
			if (null != adData) {
				AdEventReporter.getInstance().report(adData, AdEventType.AD_EVENT_COMPLETE, null);
			}
			Tracker.getInstance().record(adData.getPosition(), "onVideoComplete()");
			if (null != adListener) {
				adListener.onVideoComplete();
			}
		}

		@Override
		public void onVideoError(int errorCode, String errorMsg) {
			Tracker.getInstance().record(adData.getPosition(), "onVideoError()", errorCode, errorMsg);
			if (null != adListener) {
				// Video errors reach the listener as code 13 with a formatted message. The tracker
				// and event report keep the raw code and message.
				adListener.onVideoError(13, AdUtils.formatError(adData.getOrderItemType(), errorCode, errorMsg));
			}
			Tracker.getInstance().reportEvent(adData, AdEventType.AD_EVENT_FAILURE_HTTP_ERROR, "code:" + errorCode + ";msg:" + errorMsg);
		}
	};

	/**
	 * Builds the "real" verification params from the impression id and the slot's video and album
	 * ids. rewardVerified keeps this to one delivery even if scheduled again.
	 */
	private void grantReward() {
		if (rewardVerified.compareAndSet(false, true)) {
			HashMap<String, Object> params = new HashMap<>(4); // onRewardVerify takes a HashMap
			params.put("verifyType", "real");
			params.put("impressionId", adData.getImpressionId());
			params.put("videoId", adSlot.getVideoId());
			params.put("albumId", adSlot.getAlbumId());
			Logger.log("ssp_reward", "onRewardVerify", null);
			Tracker.getInstance().record(adData.getPosition(), "onRewardVerify()");
			if (null != adListener) {
				adListener.onRewardVerify(params);
			}
		}
	}

	@Override
	public int getAdId() {
		return adData.getPosition();
	}

	@Override
	public void destroy() {
		// Releases the SDK ad and clears the reference, so isValid returns false afterwards.
		if (ad != null) {
			ad.destroy();
			ad = null;
		}
	}

	@Override
	public boolean isValid() {
		// After a show call the ad is never valid again. For item type 5, validity comes from the
		// order data; for every other type it comes from the SDK ad, and a null ad is invalid in
		// both cases.
		if (showCalled.get()) {
			return false;
		}
		if (adData.getOrderItemType() == 5) {
			return ad != null && adData.isValid();
		}
		return ad != null && ad.isValid();
	}

	@Override
	public Map<String, String> getAdExtra() {
		Tracker.getInstance().record(adData.getPosition(), "getAdExtra():", adData.getTrackingParams());
		// The order's tracking params are recorded and returned.
		return adData.getTrackingParams();
	}

	@Override
	public void setRewardVideoAdInteractionListener(IAdInteractionListener listener) {
		this.adListener = listener;
	}

	@Override
	public boolean showRewardVideoAd(final Activity activity) {
		try {
			// On the main thread, show runs directly. Otherwise it is posted, and this method
			// returns true before show runs.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ad.show(activity);
			} else {
				MainExecutor.getInstance().post(new Runnable() {
					@Override
					public void run() {
						ad.show(activity);
					}
				});
			}
			// marked the ad had invoked showAd.
			showCalled.set(true);
			return true;
		} catch (Exception e) {
			Logger.log("ssp_sdk", "showRewardVideoAd(): ", e);
			if (null != adListener) {
				// A synchronous failure is reported as video error 13 with code -999 and returns
				// false. showCalled stays false, so isValid is unaffected.
				adListener.onVideoError(13, AdUtils.formatError(adData.getOrderItemType(), -999, e.getMessage()));
			}
			return false;
		}
	}

}
