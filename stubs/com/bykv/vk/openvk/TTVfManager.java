// Stand-in for com.bykv.vk.openvk.TTVfManager (CSJ SDK): makes loaders and bidding tokens. The token names
// the code id and ad kind; the stand-in loaders accept any bid adm ("nofill" in it answers no fill).
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    private final Context context;

    TTVfManager(Context context) {
        this.context = context;
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context != null ? context : this.context);
    }

    public String getBiddingToken(VfSlot slot, boolean isExpress, int adType) {
        String codeId = slot != null ? slot.getCodeId() : null;
        return "csj-bid:" + codeId + ":" + (isExpress ? "express" : "native") + ":" + adType;
    }
}
