// Stand-in support for the CSJ SDK (com.bykv.vk.openvk) ad objects, not a vendor class: the slot, the
// placeholder price and the bidding notices every ad object carries.
package com.bykv.vk.openvk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.ads.AdStandIn;

abstract class VfAd {
    static final int COLOR = 0xFF3A7BD5;
    static final String NETWORK = "CSJ";
    /** Interaction type of every placeholder ad: opens a landing page. */
    static final int INTERACTION_LANDING_PAGE = 3;

    final Context context;
    final VfSlot slot;
    final int ecpm;
    Double price;
    Double auctionPrice;
    boolean won;
    String lossReason;
    String winBidder;
    TTAppDownloadListener downloadListener;

    VfAd(Context context, VfSlot slot) {
        this.context = context;
        this.slot = slot;
        this.ecpm = AdStandIn.ecpm(slot.getCodeId());
    }

    String codeId() {
        return slot.getCodeId();
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", ecpm);
        return info;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void win(Double auctionPrice) {
        this.won = true;
        this.auctionPrice = auctionPrice;
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        this.won = false;
        this.auctionPrice = auctionPrice;
        this.lossReason = lossReason;
        this.winBidder = winBidder;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }
}
