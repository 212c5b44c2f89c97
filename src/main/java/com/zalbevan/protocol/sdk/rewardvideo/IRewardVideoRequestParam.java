/*
 * Rewarded video request values: Activity, slot, ext string, a load mode and a play policy.
 */
package com.zalbevan.protocol.sdk.rewardvideo;

import android.app.Activity;

public interface IRewardVideoRequestParam {

    Activity getActivity();

    String getAdSenseId();

    String getExt();

    int getLoadMode();

    int getPlayPolicy();
}
