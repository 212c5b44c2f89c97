package com.lib.base.ui.listener;

/**
 * A page that scrolls back to its top when its already selected tab is tapped again.
 */
public interface FastScrollTopListener {
    void scrollBackTop();
}
