package com.norvabex.sspsdk.ui.player;

import android.app.Activity;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.IPlayer;
import com.norvabex.sspsdk.ad.order.AdOrder;

/**
 * Controls the reward video's player (an AliListPlayer with one source): start, pause and resume
 * (a pause by the user holds until the user toggles again), mute state (set on the player and
 * kept on the ad, whose tracking reports it) and release. PlayerView installs its listeners on
 * the player.
 */
public class PlayerController {
    public static final String SOURCE_ID = "ad";

    private final AliListPlayer player;
    private AdOrder order;
    private boolean muted;
    private boolean userPaused;
    private boolean released;
    /** The player's last state, kept by PlayerView's state listener. */
    int lastState = IPlayer.idle;

    public PlayerController(Activity activity) {
        player = new AliListPlayer(activity);
        player.setAutoPlay(false);
    }

    public AliListPlayer getPlayer() {
        return player;
    }

    /** Prepares the ad's video; the view starts it when the player reports prepared. */
    public void open(AdOrder order, String url) {
        if (released) {
            return;
        }
        this.order = order;
        if (order != null) {
            order.setAudioEnabled(!muted);
        }
        player.addUrl(url, SOURCE_ID);
        player.moveTo(SOURCE_ID);
    }

    public void start() {
        if (!released && !userPaused) {
            player.start();
        }
    }

    /** Pause by the screen (focus lost); resume() continues it. */
    public void pause() {
        if (!released) {
            player.pause();
        }
    }

    public void resume() {
        if (!released && !userPaused) {
            player.start();
        }
    }

    /** Pause or continue by the user's tap. */
    public void togglePlay() {
        if (released) {
            return;
        }
        if (userPaused) {
            userPaused = false;
            player.start();
        } else {
            userPaused = true;
            player.pause();
        }
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    public void mute() {
        setMuted(true);
    }

    public void unmute() {
        setMuted(false);
    }

    private void setMuted(boolean muted) {
        this.muted = muted;
        if (!released) {
            player.setMute(muted);
        }
        if (order != null) {
            order.setAudioEnabled(!muted);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    /** Stops the video at the ad's end (its duration can be shorter than the video). */
    public void stop() {
        if (!released) {
            player.stop();
        }
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        player.release();
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return !released && lastState == IPlayer.started;
    }

}
