// Stand-in for com.alimm.tanx.core.ad.bean.TanxBiddingInfo (Tanx SDK): an ad's price and the bidding result
// the host reports back before ITanxAdLoader.biddingResult.
package com.alimm.tanx.core.ad.bean;

public class TanxBiddingInfo {
    private final long adPrice;
    private boolean bidResult;
    private long winPrice;

    public TanxBiddingInfo(long adPrice) {
        this.adPrice = adPrice;
    }

    public long getAdPrice() {
        return adPrice;
    }

    public boolean isBidResult() {
        return bidResult;
    }

    public void setBidResult(boolean bidResult) {
        this.bidResult = bidResult;
    }

    public long getWinPrice() {
        return winPrice;
    }

    public void setWinPrice(long winPrice) {
        this.winPrice = winPrice;
    }
}
