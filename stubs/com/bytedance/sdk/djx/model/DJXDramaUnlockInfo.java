// Stand-in for com.bytedance.sdk.djx.model.DJXDramaUnlockInfo of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.model;

import java.util.Map;

/**
 * The host's answer to unlockFlowStart: how many episodes (from the locked one on) to unlock and
 * how. cancelUnlock ends the flow without an ad; unlockAll unlocks every episode of the drama.
 */
public final class DJXDramaUnlockInfo {

    private final long dramaId;
    private final int unlockCount;
    private final DJXDramaUnlockMethod method;
    private final boolean cancelUnlock;
    private final Map<String, Object> extra;
    private final boolean unlockAll;

    public DJXDramaUnlockInfo(long dramaId, int unlockCount, DJXDramaUnlockMethod method, boolean cancelUnlock,
                              Map<String, Object> extra, boolean unlockAll) {
        this.dramaId = dramaId;
        this.unlockCount = unlockCount;
        this.method = method;
        this.cancelUnlock = cancelUnlock;
        this.extra = extra;
        this.unlockAll = unlockAll;
    }

    public long getDramaId() {
        return dramaId;
    }

    public int getUnlockCount() {
        return unlockCount;
    }

    public DJXDramaUnlockMethod getMethod() {
        return method;
    }

    public boolean isCancelUnlock() {
        return cancelUnlock;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public boolean isUnlockAll() {
        return unlockAll;
    }

    @Override
    public String toString() {
        return "DJXDramaUnlockInfo{dramaId=" + dramaId + ", unlockCount=" + unlockCount + ", method=" + method
                + ", cancelUnlock=" + cancelUnlock + ", unlockAll=" + unlockAll + '}';
    }
}
