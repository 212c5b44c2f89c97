/*
 * When the dialog is cancelled, the activity is restored to full screen, but only if the host
 * TrueViewLayout still reports that it is playing.
 */
package reward.video;

import android.app.Activity;
import android.content.DialogInterface;

import com.norvabex.sspsdk.card.TrueViewLayout;

import utils.DisplayUtils;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

	private final TrueViewLayout host;
	private final Activity activity;

	public DialogCancelListener(TrueViewLayout host, Activity activity) {
		this.host = host;
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (TrueViewLayout.isPlaying(host)) {
			DisplayUtils.restoreFullScreen(activity);
		}
	}
}
