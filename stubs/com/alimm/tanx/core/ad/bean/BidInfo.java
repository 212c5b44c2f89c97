// Stand-in for com.alimm.tanx.core.ad.bean.BidInfo (Tanx SDK): the bid of a loaded ad: its price and creative.
package com.alimm.tanx.core.ad.bean;

public class BidInfo {
    private final long bidPrice;
    private final CreativeItem creativeItem;

    public BidInfo(long bidPrice, CreativeItem creativeItem) {
        this.bidPrice = bidPrice;
        this.creativeItem = creativeItem;
    }

    public long getBidPrice() {
        return bidPrice;
    }

    public CreativeItem getCreativeItem() {
        return creativeItem;
    }
}
