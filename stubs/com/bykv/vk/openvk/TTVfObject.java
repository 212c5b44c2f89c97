// Stand-in for com.bykv.vk.openvk.TTVfObject, a CSJ SDK feed (information-flow) native ad; it behaves as
// the TTNtObject placeholder.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfObject extends TTNtObject {
    TTVfObject(Context context, VfSlot slot) {
        super(context, slot);
    }
}
