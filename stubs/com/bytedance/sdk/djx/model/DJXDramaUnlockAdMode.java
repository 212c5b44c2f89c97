// Stand-in for com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.model;

/** MODE_SPECIFIC: the host shows its own rewarded ad (IDJXDramaUnlockListener.showCustomAd). */
public enum DJXDramaUnlockAdMode {
    MODE_SPECIFIC
}
