// Stand-in for com.qq.e.ads.nativ.NativeUnifiedAD, the GDT SDK self-rendered native ad loader. loadData
// answers on the main thread after a short delay: placeholder ads (NativeUnifiedADData), or onNoAD by the
// fill rule of standin.ads.AdStandIn (posId containing "nofill": 5004; empty posId: 4001).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;
    private final String token;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this(context, posId, listener, null);
    }

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    public void loadData(int count) {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = AdError.refusal(posId);
            if (error == null && AdStandIn.isNoFill(token)) {
                error = new AdError(AdError.NO_AD, "no ad");
            }
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData(context, posId));
            }
            listener.onADLoaded(ads);
        });
    }
}
