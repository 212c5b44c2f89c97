/*
 * Re-registers AppArriveReceiver with the application context whenever this broadcast arrives,
 * ignoring calls that come without a context.
 */
package com.galdetix.bigdatalog.log2345;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetix.bigdatalog.log2345.internal.AppArriveReceiver;

public class BootReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        AppArriveReceiver.register(context.getApplicationContext());
    }
}
