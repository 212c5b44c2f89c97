package report;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import app.event.EventFactory;
import app.stat2.ClientFactory;
import device.identity.UidManager;

/**
 * Reports how the device uid came about ("uid_log_by_imei", "uid_log_by_OAID" ...) and upload
 * back-offs, as info events (type 8) of the app's statistics client. Nothing is sent before that
 * client exists.
 */
public class UidLogReporter {
    public static final String TAG_UID = "uid_log";
    public static final String TAG_COMMIT_DELAY = "uid_log_commit_delay";

    /**
     * @param key how the uid was made or found
     */
    public static void report(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        send(context, TAG_UID, key);
    }

    /**
     * An upload failed repeatedly and the loop waits {@code delayMillis} before the next try.
     */
    public static void report(Context context, long delayMillis) {
        if (context == null) {
            return;
        }
        send(context, TAG_COMMIT_DELAY, String.valueOf(delayMillis));
    }

    private static void send(Context context, String tag, String message) {
        IClientImpl client = ClientFactory.getClient(context);
        if (client == null) {
            return;
        }
        // The cache read does not report, so this cannot loop back into UidManager's reports.
        String uid = UidManager.readUidFromCache(context, "");
        String msg = TextUtils.isEmpty(uid) ? message : message + "|" + uid;
        client.addEvent(EventFactory.createDeviceEvent(tag, msg, client.getVersionName("unknown"), client.getChannel("")));
    }
}
