// Stand-in for com.tanx.exposer.achieve.tanxc_do.tanxc_do (Tanx exposure-monitor library, obfuscated name):
// the monitor that sends tracking events for an ad slot or a tracking url, and the looper it runs on.
// The listener type is the host's app.admonitor.MonitorListener, as the host's implementation declares it.
package com.tanx.exposer.achieve.tanxc_do;

import android.os.Looper;

import com.tanx.exposer.achieve.AdMonitorType;

import app.admonitor.MonitorListener;

public interface tanxc_do {
    Looper tanxc_do();

    void tanxc_if(int adslotType, String seatId, String pvid, AdMonitorType type, MonitorListener listener);

    void tanxc_do(int adslotType, String seatId, String pvid, AdMonitorType type, MonitorListener listener);

    void tanxc_do(String url, AdMonitorType type, MonitorListener listener);
}
