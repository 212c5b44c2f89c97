// Stand-in for com.qq.e.ads.nativ.MediaView (GDT SDK): the view a native ad's video plays in
// (NativeUnifiedADData.bindMediaView puts the placeholder into it).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
