package app.notify;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdatra.ui.TheaterInnerActivity;
import com.lib.base.util.PushLandPageConstant;

import app.common.Logger;

/**
 * Opens the page a tapped push notification leads to. The notification's intent carries the
 * landing page as its action and the drama's id as the String extra "serialId"; the drama detail
 * page ("serial_detail_page") opens that drama at its first episode, continuing where the user left
 * off.
 */
public class PushIntentHandler {

    public static final String EXTRA_SERIAL_ID = "serialId";

    public static void handle(Activity activity, Intent intent) {
        if (activity == null || intent == null
                || !PushLandPageConstant.PUSH_OPEN_PAGE_SERIAL_DETAIL_PAGE.equals(intent.getAction())) {
            return;
        }
        String serialId = intent.getStringExtra(EXTRA_SERIAL_ID);
        if (TextUtils.isEmpty(serialId)) {
            Logger.error("push intent without serialId");
            return;
        }
        try {
            TheaterInnerActivity.TheaterLauncher.start(activity, Long.parseLong(serialId.trim()), 1, true);
        } catch (NumberFormatException e) {
            Logger.error("push intent with a bad serialId: " + serialId);
        }
    }
}
