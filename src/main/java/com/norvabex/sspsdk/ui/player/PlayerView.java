/*
 * Draws the reward video into an aspect-ratio texture view and turns the events of the player that
 * PlayerController wraps into PlayStatusCallback codes and positions. setPlayerController installs
 * the player listeners and the surface hookup; setAdData then resets the per-ad flags, starts a
 * prepare timeout and opens the video. Prepared gives 3, after which the owner calls onPlaying;
 * the first rendered frame gives 4; position reports go out as progress. The first of completion,
 * reaching the ad's duration, an error or the timeout ends the ad once, with 8 or -1.
 */
package com.norvabex.sspsdk.ui.player;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ssp.callback.PlayStatusCallback;

import ui.aspect.AspectTextureView;

/**
 * The reward video's picture: a texture view the player draws into, and the player's events turned
 * into the PlayStatusCallback codes: 3 prepared (the owner calls onPlaying to start), 4 playing,
 * the position while playing, 8 completed (at the video's end or at the ad's duration, whichever
 * comes first) and -1 error (also when the video is not prepared within the order's player
 * timeout).
 */
public class PlayerView extends FrameLayout {
    /** Prepare timeout when the order gives none. */
    public static final int DEFAULT_PREPARE_TIMEOUT_MS = 10000;

    /**
     * Main-looper handler that runs only the prepare timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AspectTextureView textureView;
    private PlayStatusCallback callback;
    private PlayerController controller;
    /**
     * How long the ad plays; 0 or less lets the video run to its own completion.
     */
    private int durationMs;
    /**
     * Reset by setAdData; set when the player reports prepared, which also cancels the timeout.
     */
    private boolean prepared;
    /**
     * Keeps status 4 to the first rendered frame of each ad.
     */
    private boolean started;
    /**
     * Set by end(); afterwards progress, onPlaying and further endings are ignored.
     */
    private boolean ended;
    /**
     * Wraps the texture for the player; released when the texture is destroyed.
     */
    private Surface playerSurface;

    private final Runnable prepareTimeout = new Runnable() {
        @Override
        public void run() {
            // Fires only if the video was neither prepared nor ended in time, and reports -1.
            if (!prepared && !ended) {
                end(-1);
            }
        }
    };

    public PlayerView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new AspectTextureView(activity);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setCallback(PlayStatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run before setAdData, which opens the video only when a controller is set.
     */
    public void setPlayerController(final PlayerController controller) {
        this.controller = controller;
        IPlayer.OnStateChangedListener states = new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // Keeps the controller's lastState current, which its isPlaying reads.
                controller.lastState = newState;
            }
        };
        controller.getPlayer().setOnStateChangedListener(states);
        controller.getPlayer().setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                prepared = true;
                handler.removeCallbacks(prepareTimeout);
                notifyStatus(3);
            }
        });
        controller.getPlayer().setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (!started) {
                    started = true;
                    notifyStatus(4);
                }
            }
        });
        controller.getPlayer().setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean info) {
                if (info.getCode() != InfoCode.CurrentPosition || ended) {
                    return;
                }
                // Position is in milliseconds, as the callback expects.
                int position = (int) info.getExtraValue();
                // Example: durationMs 15000 and a report at 15020 give onProgress(15000), a stop
                // and status 8, so progress never passes the ad's duration.
                if (durationMs > 0 && position >= durationMs) {
                    if (callback != null) {
                        callback.onProgress(durationMs);
                    }
                    controller.stop();
                    end(8);
                } else if (callback != null) {
                    callback.onProgress(position);
                }
            }
        });
        controller.getPlayer().setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // If the duration cut-off already ended the ad, end() ignores this.
                end(8);
            }
        });
        controller.getPlayer().setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                end(-1);
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player draws into a Surface made from the texture once it exists.
                playerSurface = new Surface(surface);
                controller.getPlayer().setSurface(playerSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player lets go of the surface before it is released; returning true lets the
                // texture view release the texture.
                controller.getPlayer().setSurface(null);
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Opens the ad's video. durationMs is how long the ad plays (0: the whole video); skipTimeMs
     * (when it may be left) is the owner's to show.
     */
    public void setAdData(AdOrder order, int durationMs, int skipTimeMs) {
        this.durationMs = durationMs;
        // Clearing the flags lets a reused view report 3, 4 and an ending again for the next ad.
        prepared = false;
        started = false;
        ended = false;
        // creativeOrientation 2 gives a 9:16 picture, anything else 16:9.
        if (order.getCreativeOrientation() == 2) {
            textureView.setVideoSize(9, 16);
        } else {
            textureView.setVideoSize(16, 9);
        }
        int[] timeouts = order.getPlayerTimeoutConfig();
        // The first timeout entry is used when positive: null, empty or [0] give 10000 ms, [8000]
        // gives 8000 ms.
        int timeout = timeouts != null && timeouts.length > 0 && timeouts[0] > 0 ? timeouts[0] : DEFAULT_PREPARE_TIMEOUT_MS;
        // Posted before the video opens; if no controller is set, it later ends the ad with -1.
        handler.postDelayed(prepareTimeout, timeout);
        if (controller != null) {
            controller.open(order, order.getPlayUrl());
        }
    }

    /** Starts the prepared video (the owner calls it on status 3). */
    public void onPlaying() {
        // After an ending, a late onPlaying does not restart the player.
        if (controller != null && !ended) {
            controller.start();
        }
    }

    private void end(int status) {
        if (ended) {
            return;
        }
        ended = true;
        // Cancels the timeout, so an ad ended by an error is not reported again.
        handler.removeCallbacks(prepareTimeout);
        notifyStatus(status);
    }

    private void notifyStatus(int status) {
        if (callback != null) {
            callback.onPlayStatus(status);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timeout from firing for a view that has been removed.
        handler.removeCallbacks(prepareTimeout);
    }
}
