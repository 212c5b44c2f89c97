package app.adsdk;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

import app.admonitor.MonitorListener;

/**
 * Deferred call to target's URL overload, run on AdMonitorHandler's looper.
 */
public class UrlMonitorTask implements Runnable {

    public final AdMonitorHandler outer;
    public final String val$url;
    public final AdMonitorType val$type;
    public final MonitorListener val$listener;

    public UrlMonitorTask(AdMonitorHandler outer, String url, AdMonitorType adMonitorType, MonitorListener listener) {
        super();
        this.outer = outer;
        this.val$url = url;
        this.val$type = adMonitorType;
        this.val$listener = listener;
    }

    @Override
    public void run() {
        // target is read when the task runs, not when it was posted; if cleared in between, the
        // task does nothing.
        tanxc_do monitor = this.outer.target;
        if (monitor != null) {
            monitor.tanxc_do(this.val$url, this.val$type, this.val$listener);
        }
    }
}
