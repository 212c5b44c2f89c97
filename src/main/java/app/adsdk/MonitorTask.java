/*
 * Holds the arguments of one five-argument tanxc_do call. run later forwards them unchanged to the
 * owning AdMonitorHandler's current target on the handler's thread.
 */
package app.adsdk;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

import app.admonitor.MonitorListener;

public class MonitorTask implements Runnable {

    public final AdMonitorHandler outer;
    public final int adslotType;
    public final String seatId;
    public final String pvid;
    public final AdMonitorType type;
    public final MonitorListener listener;

    public MonitorTask(AdMonitorHandler outer, int adslotType, String seatId, String pvid, AdMonitorType adMonitorType, MonitorListener listener) {
        super();
        this.outer = outer;
        this.adslotType = adslotType;
        this.seatId = seatId;
        this.pvid = pvid;
        this.type = adMonitorType;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Reading target again at run time means the call goes to whichever target is set then, or
        // nowhere if it has since become null.
        tanxc_do monitor = this.outer.target;
        if (monitor != null) {
            monitor.tanxc_do(this.adslotType, this.seatId, this.pvid, this.type, this.listener);
        }
    }
}
