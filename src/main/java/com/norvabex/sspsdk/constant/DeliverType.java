package com.norvabex.sspsdk.constant;

/**
 * How an order is delivered: reward ("true view") video, skippable pre-roll, or a kind the SDK does
 * not handle specially.
 */
public enum DeliverType {
    DELIVER_UNSUPPORTED,
    DELIVER_TRUEVIEW,
    DELIVER_SKIPPABLE_PRE_ROLL
}
