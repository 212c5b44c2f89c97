package com.norvabex.sspsdk.constant;

/**
 * Kind of ad a request asks for and an order belongs to. The value is the code the SSP server uses
 * for the kind (request parameter "adt" and the "adType" of a response's orderInfo).
 */
public enum AdType {
    UNKNOW(0),
    ROLL(1),
    REWARD(2),
    SPLASH(3),
    INNERNATIVEREWARD(4),
    BANNER(5),
    FULL_SCREEN(6),
    NATIVE(7);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The kind with the given server code; UNKNOW for a code no kind has. */
    public static AdType valueOf(int value) {
        for (AdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOW;
    }
}
