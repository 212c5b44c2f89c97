package com.norvabex.sspsdk;

/**
 * Lets the host hand device facts to the SDK instead of the SDK reading them: the oaid, and whether
 * the SDK may read the list of installed apps (alist).
 */
public abstract class QyCustomMade {

    public String getOaid() {
        return "";
    }

    public boolean alist() {
        return true;
    }
}
