package tracker;

import android.text.TextUtils;

import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.constant.AdEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.Logger;
import event.AdEventReporter;

/**
 * The SSP SDK's trail of what happened to each ad, by ad position: every record is logged and kept
 * (the last MAX_ENTRIES per ad), so a problem with one ad can be read back. reportEvent also
 * reports the event for the ad, with the message as its extra information.
 */
public class Tracker {
    public static final String TAG = "ssp_tracker";
    public static final int MAX_ENTRIES = 100;
    /** Number of ads whose trail is kept; the oldest is dropped first. */
    public static final int MAX_ADS = 50;

    private static final Tracker INSTANCE = new Tracker();

    private final Map<Integer, List<String>> trails = new LinkedHashMap<Integer, List<String>>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, List<String>> eldest) {
            return size() > MAX_ADS;
        }
    };

    public static Tracker getInstance() {
        return INSTANCE;
    }

    /** Adds one entry to the ad's trail: the values joined by spaces. */
    public void record(int position, Object... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object v : values) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(v);
            }
        }
        String entry = sb.toString();
        Logger.log(TAG, "ad " + position + ": " + entry);
        synchronized (trails) {
            List<String> trail = trails.get(position);
            if (trail == null) {
                trail = new ArrayList<>();
                trails.put(position, trail);
            }
            trail.add(entry);
            if (trail.size() > MAX_ENTRIES) {
                trail.remove(0);
            }
        }
    }

    /** Records the event in the ad's trail and reports it, with msg as its "msg" extra. */
    public void reportEvent(AdOrder order, AdEventType type, String msg) {
        if (order == null || type == null) {
            return;
        }
        record(order.getPosition(), type.getEventName(), msg == null ? "" : msg);
        AdEventReporter.getInstance().report(order, type, null, msg);
    }

    /** The trail of the ad at this position, oldest first. */
    public List<String> getTrail(int position) {
        synchronized (trails) {
            List<String> trail = trails.get(position);
            return trail == null ? Collections.<String>emptyList() : new ArrayList<>(trail);
        }
    }
}
