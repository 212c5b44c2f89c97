// Stand-in for com.bykv.vk.openvk.TTCustomController: the privacy switches the host hands the CSJ SDK.
// The stand-in SDK reads no device data, so the switch is only kept with the config.
package com.bykv.vk.openvk;

public abstract class TTCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }
}
