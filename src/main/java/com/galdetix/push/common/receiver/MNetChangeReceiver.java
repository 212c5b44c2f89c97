/*
 * When a broadcast arrives and the network is available, this receiver resubmits push statistics.
 * It ignores the first broadcast each instance receives.
 */
package com.galdetix.push.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push.net.HttpClient;

import app.push3.PushStatisticSubmitter;

import app.push.util.PushLogger;

public class MNetChangeReceiver extends BroadcastReceiver {
    /**
     * The first onReceive clears this flag, so only later broadcasts on this instance can trigger
     * a submit. The intent's contents are never read.
     */
    public boolean mIsInit = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.debug("MNetChangeReceiver onReceive");
        if (mIsInit) {
            mIsInit = false;
            PushLogger.debug("MNetChangeReceiver onReceive mIsInit return");
            return;
        }
        if (HttpClient.isNetworkAvailable()) {
            PushLogger.debug("MNetChangeReceiver onReceive PushStatisticSubmit submit");
            PushStatisticSubmitter.create().submit(false);
        }
    }
}
