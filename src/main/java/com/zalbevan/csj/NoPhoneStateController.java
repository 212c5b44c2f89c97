/*
 * Custom SDK controller that refuses the SDK use of phone state.
 */
package com.zalbevan.csj;

import com.bykv.vk.openvk.TTCustomController;

public class NoPhoneStateController extends TTCustomController {
    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }
}
