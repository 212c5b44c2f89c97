// Stand-in for com.bykv.vk.openvk.TTDrawVfObject, a CSJ SDK full-screen "draw" feed ad; it behaves as the
// TTNtObject placeholder and keeps whether a tap may interrupt its video.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTDrawVfObject extends TTVfObject {
    private boolean canInterruptVideoPlay;

    TTDrawVfObject(Context context, VfSlot slot) {
        super(context, slot);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        this.canInterruptVideoPlay = canInterrupt;
    }

    public boolean canInterruptVideoPlay() {
        return canInterruptVideoPlay;
    }
}
