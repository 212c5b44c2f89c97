package com.zalbevan.protocol.core;

/**
 * Bidding results reported back to a loaded ad. Channels without bidding keep the defaults; a
 * channel overrides the form of the loss notice it understands. The three-argument loss notice
 * falls back to the two-argument one.
 */
public interface ICloudBidding {

    /**
     * The ad won the auction.
     *
     * @param price the winning (or second) price
     */
    default void biddingSuccess(String price) {
    }

    /**
     * The ad lost the auction.
     */
    default void biddingFailed(int reason, String winInfo) {
    }

    /**
     * The ad lost the auction, with extra information about the winner.
     */
    default void biddingFailed(int reason, String winInfo, String extra) {
        biddingFailed(reason, winInfo);
    }
}
