package event;

import com.norvabex.sspsdk.ad.order.AdOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * The current ad session (one ad from its load to its end): reports how the loads of union-SDK
 * orders went (time, result) and whether the session's reward was earned, which clear() reports
 * when it ends the session.
 */
public class AdEventSession {
    private static final AdEventSession INSTANCE = new AdEventSession();

    private volatile boolean rewarded;
    private volatile int loads;

    public static AdEventSession getInstance() {
        return INSTANCE;
    }

    /** Reports one load: its time in ms, and the error message and code when it failed. */
    public void reportLoadResult(AdOrder order, long timeMs, String msg, int code, boolean success) {
        loads++;
        Map<String, String> params = new HashMap<>();
        if (order != null) {
            params.put("oi", order.getOrderItemId());
            params.put("adn", String.valueOf(order.getOrderItemType()));
            params.put("pos", String.valueOf(order.getPosition()));
        }
        params.put("lt", String.valueOf(timeMs));
        params.put("ok", success ? "1" : "0");
        if (!success) {
            params.put("code", String.valueOf(code));
            params.put("msg", msg == null ? "" : msg);
        }
        AdEventReporter.getInstance().reportSession("load", params);
    }

    public void markRewarded() {
        rewarded = true;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /** Ends the session, reporting how many loads it had and whether its reward was earned. */
    public void clear() {
        Map<String, String> params = new HashMap<>();
        params.put("loads", String.valueOf(loads));
        params.put("rw", rewarded ? "1" : "0");
        AdEventReporter.getInstance().reportSession("session_end", params);
        rewarded = false;
        loads = 0;
    }
}
