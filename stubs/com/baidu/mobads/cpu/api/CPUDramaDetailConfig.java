// Stand-in for com.baidu.mobads.cpu.api.CPUDramaDetailConfig of Baidu's CPU short-drama API.
package com.baidu.mobads.cpu.api;

/** Paywall of the detail player: free episodes (null: all free) and episodes unlocked per reward. */
public class CPUDramaDetailConfig {

    private Integer freeCount;
    private Integer unLockCount;

    public CPUDramaDetailConfig setFreeCount(Integer freeCount) {
        this.freeCount = freeCount;
        return this;
    }

    public CPUDramaDetailConfig setUnLockCount(Integer unLockCount) {
        this.unLockCount = unLockCount;
        return this;
    }

    public Integer getFreeCount() {
        return freeCount;
    }

    public Integer getUnLockCount() {
        return unLockCount;
    }
}
