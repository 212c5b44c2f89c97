// Stand-in for com.bytedance.sdk.djx.IDJXPrivacyController of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx;

/**
 * Lets the host say which device data the SDK may read. The local stand-in reads no device
 * identifiers, so it only keeps the answer for the host to query.
 */
public abstract class IDJXPrivacyController {

    public boolean isCanUsePhoneState() {
        return true;
    }
}
