/*
 * Holds one URL-based tanxc_do call, and run replays it on the owning AdMonitorHandler's target
 * from the handler's thread.
 */
package app.adsdk;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

import app.admonitor.MonitorListener;

public class UrlMonitorTask implements Runnable {

    public final AdMonitorHandler outer;
    public final String url;
    public final AdMonitorType type;
    public final MonitorListener listener;

    public UrlMonitorTask(AdMonitorHandler outer, String url, AdMonitorType adMonitorType, MonitorListener listener) {
        super();
        this.outer = outer;
        this.url = url;
        this.type = adMonitorType;
        this.listener = listener;
    }

    @Override
    public void run() {
        // When target has been cleared since the task was posted, nothing is sent.
        tanxc_do monitor = this.outer.target;
        if (monitor != null) {
            monitor.tanxc_do(this.url, this.type, this.listener);
        }
    }
}
