// Stand-in for com.baidu.mobads.cpu.api.CPUDramaRewardCallback of Baidu's CPU short-drama API.
package com.baidu.mobads.cpu.api;

/** The host reports here whether its rewarded ad earned the unlock. */
public interface CPUDramaRewardCallback {

    void onDramaRewardArrived(boolean arrived);
}
