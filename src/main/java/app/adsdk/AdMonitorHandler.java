/*
 * Forwards ad monitor calls to another implementation of the same interface, held in target. Each
 * call is posted as a task on a Handler, so it runs on target's looper rather than on the caller's
 * thread. Calls made while target is null are dropped without a task being posted.
 */
package app.adsdk;

import android.os.Handler;
import android.os.Looper;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

import app.admonitor.MonitorListener;

public class AdMonitorHandler implements tanxc_do {

    public Handler handler;
    /**
     * Read twice: once when a call arrives, to decide whether to post, and again by the task when
     * it runs.
     */
    public tanxc_do target;

    /**
     * The handler is created lazily and only once, so the looper chosen on the first call stays
     * even if target changes later. The method is synchronized so that two threads cannot create
     * two handlers.
     */
    public final synchronized Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(this.tanxc_do());
        }
        return this.handler;
    }

    @Override
    public Looper tanxc_do() {
        // Uses target's looper when target exists and reports one; otherwise it uses the current
        // thread's looper.
        return this.target != null && this.target.tanxc_do() != null ? this.target.tanxc_do() : Looper.myLooper();
    }

    @Override
    public void tanxc_if(int adslotType, String seatId, String pvid, AdMonitorType adMonitorType, MonitorListener listener) {
        if (this.target != null) {
            // The task reads target again when it runs, so a target cleared after posting turns
            // the task into a no-op.
            this.getHandler().post(new ExposureMonitorTask(this, adslotType, seatId, pvid, adMonitorType, listener));
        }
    }

    @Override
    public void tanxc_do(int adslotType, String seatId, String pvid, AdMonitorType adMonitorType, MonitorListener listener) {
        if (this.target != null) {
            this.getHandler().post(new MonitorTask(this, adslotType, seatId, pvid, adMonitorType, listener));
        }
    }

    @Override
    public void tanxc_do(String url, AdMonitorType adMonitorType, MonitorListener listener) {
        if (this.target != null) {
            this.getHandler().post(new UrlMonitorTask(this, url, adMonitorType, listener));
        }
    }
}
