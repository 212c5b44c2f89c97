// Stand-in for com.tanx.exposer.achieve.AdMonitorType (Tanx exposure-monitor library): the kinds of ad
// events that are tracked.
package com.tanx.exposer.achieve;

public enum AdMonitorType {
    CLICK, EXPOSE, INTERACT
}
