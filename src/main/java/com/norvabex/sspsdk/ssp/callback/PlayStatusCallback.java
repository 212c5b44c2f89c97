package com.norvabex.sspsdk.ssp.callback;

import ad.roll.ClickBean;

/**
 * What an ad player view reports. Status codes: 3 prepared (the view's owner then calls
 * onPlaying to start), 4 playing started, 8 play completed (reward player) / stopped before its end
 * (roll player), 11 the roll's ad completed (next one), 12 the roll was closed by the user, -1
 * play error. Progress is the play position in milliseconds.
 */
public interface PlayStatusCallback {

    void onPlayStatus(int status);

    void onProgress(int progressMs);

    /** A click on the player's picture; the reward player reports its clicks to its own listener. */
    default void onAdClicked(ClickBean clickBean) {
    }
}
