// Stand-in for com.bytedance.sdk.djx.DJXRewardAdResult of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx;

import java.util.Map;

/** The host's answer after showing its rewarded ad for an unlock. */
public final class DJXRewardAdResult {

    private final boolean verified;
    private final Map<String, Object> extra;

    public DJXRewardAdResult(boolean verified, Map<String, Object> extra) {
        this.verified = verified;
        this.extra = extra;
    }

    public boolean isVerified() {
        return verified;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "DJXRewardAdResult{verified=" + verified + ", extra=" + extra + '}';
    }
}
