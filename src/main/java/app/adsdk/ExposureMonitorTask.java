/*
 * Holds the arguments of one tanxc_if call, captured in the constructor. run replays them on the
 * owning AdMonitorHandler's target, on whatever thread that handler's looper drives.
 */
package app.adsdk;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

import app.admonitor.MonitorListener;

public class ExposureMonitorTask implements Runnable {

    public final AdMonitorHandler outer;
    public final int adslotType;
    public final String seatId;
    public final String pvid;
    public final AdMonitorType type;
    public final MonitorListener listener;

    public ExposureMonitorTask(AdMonitorHandler outer, int adslotType, String seatId, String pvid, AdMonitorType adMonitorType, MonitorListener listener) {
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
        // Target is read when the task runs, not when it was posted. A target set to null in
        // between skips the call, and a target replaced in between receives it.
        tanxc_do monitor = this.outer.target;
        if (monitor != null) {
            monitor.tanxc_if(this.adslotType, this.seatId, this.pvid, this.type, this.listener);
        }
    }
}
