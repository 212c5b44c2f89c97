/*
 * Turns an AdOrder's click settings and its two style bit fields into boolean flags, then answers
 * per-view questions by combining those flags with an AwardViewType. Call load on each order
 * before the can* queries. reset clears the six flags but leaves the masks unchanged.
 */
package reward.video;

import android.text.TextUtils;

import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.AwardViewType;
import com.norvabex.sspsdk.constant.ClickType;

/**
 * 激励广告属性，包括是否允许直接下载等.
 */
public class AdFeatureFlags {

	/** 是否直接下载. */
	public boolean directDownload;
	public boolean lockedLandscape;

	public boolean portraitEnabled;
	public boolean closeable;
	public boolean clickable;

	public boolean endCard;

	/**
	 * A bit matches when style & mask > 0. For example, a playing style of 72 (64 + 8) sets
	 * lockedLandscape and portraitEnabled and leaves closeable false. The masks are public and
	 * mutable, so changing one changes how load decodes styles.
	 */
	public int skipMask = 1 << 3;
	public int closeMask = 1 << 4;
	public int completeMask = 1 << 5;
	public int rotateMask = 1 << 6;
	public int clickMask = 1 << 1;

	public void reset() {
		directDownload = false;
		lockedLandscape = false;
		portraitEnabled = false;
		closeable = false;
		clickable = false;
		endCard = false;
	}

	public void load(AdOrder ad) {
		// All three conditions must hold: the click type is DEFAULT or DIRECT_DOWNLOAD, the
		// auto-open type is 2, and the auto-open URL is non-empty. TextUtils.isEmpty treats a null
		// URL as empty.
		directDownload = (ad.getClickType() == ClickType.DEFAULT || ad.getClickType() == ClickType.DIRECT_DOWNLOAD)
				&& ad.getAutoOpenType() == 2
				&& !TextUtils.isEmpty(ad.getAutoOpenUrl());
		lockedLandscape = (ad.getRewardPlayingStyle() & rotateMask) > 0;
		portraitEnabled = (ad.getRewardPlayingStyle() & skipMask) > 0;
		closeable = (ad.getRewardPlayingStyle() & closeMask) > 0;
		// endCard is also true whenever lockedLandscape is set, even if the complete bit is clear.
		endCard = (ad.getRewardPlayingStyle() & completeMask) > 0 || lockedLandscape;
		// Unlike the other flags, clickable is read from the reward-complete style, not the
		// playing style.
		clickable = (ad.getRewardCompleteStyle() & clickMask) > 0;
	}

	public boolean canRotate(AwardViewType viewType) {
		return lockedLandscape
				&& viewType != AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE
				&& viewType != AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE;
	}

	public boolean getEndCard() {
		return endCard;
	}

	public boolean canSkip(AwardViewType viewType) {
		// This inherits canDownloadDirect's limits, so it is true only when directDownload is set
		// and the view is one of the two in-portrait types.
		return portraitEnabled && canDownloadDirect(viewType);
	}

	public boolean canClose(AwardViewType viewType) {
		return closeable && viewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT;
	}

	public boolean canClick(AwardViewType viewType) {
		return clickable
				&& viewType != AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_LANDSCAPE
				&& viewType != AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_LANDSCAPE;
	}

	public boolean canDownloadDirect(AwardViewType viewType) {
		return directDownload &&
				(viewType == AwardViewType.QY_AWARDVIEW_LANDSCAPE_IN_PORTRAIT
						|| viewType == AwardViewType.QY_AWARDVIEW_PORTRAIT_IN_PORTRAIT);
	}
}
