// Stand-in for com.tanx.exposer.framework.tanxc_if.tanxc_do (Tanx exposure-monitor library, obfuscated
// name): the exposure callback type handed to the monitor config. The host only passes it along.
package com.tanx.exposer.framework.tanxc_if;

public interface tanxc_do {
}
