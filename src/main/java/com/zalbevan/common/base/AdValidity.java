package com.zalbevan.common.base;

/**
 * How long a loaded ad stays usable when its network gives no expiry of its own.
 */
final class AdValidity {

    /** 30 minutes after the request. */
    static final long VALID_MILLIS = 30 * 60 * 1000L;

    private AdValidity() {
    }

    static boolean isValid(long requestTimeMillis) {
        return System.currentTimeMillis() - requestTimeMillis < VALID_MILLIS;
    }
}
