// Stand-in for com.qq.e.ads.nativ.widget.NativeAdContainer (GDT SDK): the container a self-rendered
// native ad must be bound in (NativeUnifiedADData.bindAdToView).
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
