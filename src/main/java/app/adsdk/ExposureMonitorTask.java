package app.adsdk;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

import app.admonitor.MonitorListener;

/**
 * Like MonitorTask but calls tanxc_if; AdMonitorHandler.tanxc_if posts this class, so the two must
 * not be swapped.
 */
public class ExposureMonitorTask implements Runnable {

    public final AdMonitorHandler outer;
    public final int val$adslotType;
    public final String val$seatId;
    public final String val$pvid;
    public final AdMonitorType val$type;
    public final MonitorListener val$listener;

    public ExposureMonitorTask(AdMonitorHandler outer, int adslotType, String seatId, String pvid, AdMonitorType adMonitorType, MonitorListener listener) {
        super();
        this.outer = outer;
        this.val$adslotType = adslotType;
        this.val$seatId = seatId;
        this.val$pvid = pvid;
        this.val$type = adMonitorType;
        this.val$listener = listener;
    }

    @Override
    public void run() {
        // target is read at run time, so a target cleared after posting turns this into a no-op.
        tanxc_do monitor = this.outer.target;
        if (monitor != null) {
            monitor.tanxc_if(this.val$adslotType, this.val$seatId, this.val$pvid, this.val$type, this.val$listener);
        }
    }
}
