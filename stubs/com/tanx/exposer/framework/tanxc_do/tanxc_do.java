// Stand-in for com.tanx.exposer.framework.tanxc_do.tanxc_do (Tanx exposure-monitor library, obfuscated
// name): the receiver of the library's key events (category/action/label, and tagged events of an ad).
package com.tanx.exposer.framework.tanxc_do;

public interface tanxc_do {
    void tanxc_do(String category, String action, String label);

    void tanxc_do(String tag, String event, String message, String adspaceId, String creativeId);
}
