/*
 * Single shared monitor sink: each of the two tanxc_do overloads first writes its arguments to
 * GlobalFlags.log, then forwards them unchanged to delegate when one is set, so events are still
 * logged with no delegate.
 */
package ad.monitor;

import com.tanx.exposer.framework.tanxc_do.tanxc_do;

import tracelog.GlobalFlags;

public class KeyMonitorDelegate implements tanxc_do {

    public tanxc_do delegate;

    public static class Holder {
        public static KeyMonitorDelegate INSTANCE = new KeyMonitorDelegate();
    }

    @Override
    public void tanxc_do(String category, String action, String label) {
        GlobalFlags.log("KeyMonitor", category, action, label);
        if (delegate != null) {
            delegate.tanxc_do(category, action, label);
        }
    }

    @Override
    public void tanxc_do(String tag, String event, String message, String adspaceId, String creativeId) {
        GlobalFlags.log(tag, event, message, adspaceId, creativeId);
        if (delegate != null) {
            delegate.tanxc_do(tag, event, message, adspaceId, creativeId);
        }
    }
}
