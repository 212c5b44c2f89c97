// Stand-in for com.bytedance.sdk.djx.model.DJXDramaUnlockMethod of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.model;

/** How the episodes are paid for; METHOD_AD: by watching a rewarded ad. */
public enum DJXDramaUnlockMethod {
    METHOD_AD
}
