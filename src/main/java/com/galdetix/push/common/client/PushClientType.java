package com.galdetix.push.common.client;

/**
 * The push channels the SDK can run. The value is the channel's code in the push-token report
 * ("pushPlatform").
 */
public enum PushClientType {
    JPUSH(1),
    GETUI(2),
    UMENG(3);

    private final int value;

    PushClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
