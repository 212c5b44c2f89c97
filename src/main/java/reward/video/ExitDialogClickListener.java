/*
 * Routes exit-dialog events to the QyTrueViewActivity returned as the host layout's ad callback.
 * The events restart playback, resume watching, close the ad, or handle a clicked item.
 */
package reward.video;

import android.app.Activity;

import com.norvabex.sspsdk.card.TrueViewLayout;
import com.norvabex.sspsdk.component.dialog.QYExitDialog;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;

import ad.roll.ClickBean;
import utils.DisplayUtils;

public class ExitDialogClickListener implements QYExitDialog.ClickListener {

	private final TrueViewLayout host;
	private final Activity activity;

	public ExitDialogClickListener(TrueViewLayout host, Activity activity) {
		this.host = host;
		this.activity = activity;
	}

	@Override
	public void onClick(QYExitDialog dialog, QYExitDialog.ClickEvent event, ClickBean item) {
		// The branch depends on the ClickEvent constant's ordinal, so reordering that enum changes
		// which action runs. Ordinals outside 0 to 3 do nothing.
		switch (event.ordinal()) {
			// The ad callback is cast to QyTrueViewActivity, so any other callback type throws
			// ClassCastException in this case and in cases 2 and 3.
			case 0:
				((QyTrueViewActivity) TrueViewLayout.getAdCallback(host)).restartPlay();
				dialog.dismiss();
				break;
			case 1:
				// The dialog is dismissed before full screen is restored, and full screen is
				// restored only while the host is still playing.
				dialog.dismiss();
				if (TrueViewLayout.isPlaying(host)) {
					DisplayUtils.restoreFullScreen(activity);
				}
				break;
			case 2:
				System.currentTimeMillis();
				((QyTrueViewActivity) TrueViewLayout.getAdCallback(host)).closeAd(1);
				break;
			case 3:
				((QyTrueViewActivity) TrueViewLayout.getAdCallback(host)).handleClick(item);
				break;
		}
	}
}
