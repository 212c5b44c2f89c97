// Stand-in for com.tanx.exposer.framework.tanxc_for.tanxc_do (Tanx exposure-monitor library, obfuscated
// name): the event sender type handed to the monitor config. The host only passes it along.
package com.tanx.exposer.framework.tanxc_for;

public interface tanxc_do {
}
