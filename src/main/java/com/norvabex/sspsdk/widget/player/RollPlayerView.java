package com.norvabex.sspsdk.widget.player;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.aliyun.player.AliListPlayer;

import ui.aspect.AspectSurfaceView;

/**
 * The pre-roll's video surface and its player (an AliListPlayer; each ad's video is one source).
 * With auto play off, a prepared video waits until start() (a tap on the roll view).
 */
public class RollPlayerView extends FrameLayout {
    private final AliListPlayer player;
    private final AspectSurfaceView surfaceView;
    private final boolean mute;
    private boolean autoPlay = true;
    private int sourceCount;

    public RollPlayerView(Context context, boolean mute) {
        super(context);
        this.mute = mute;
        player = new AliListPlayer(context);
        player.setAutoPlay(true);
        player.setMute(mute);
        surfaceView = new AspectSurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setSurface(null);
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        player.setAutoPlay(autoPlay);
        if (!autoPlay) {
            // A video already preparing then waits too.
            player.pause();
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isMute() {
        return mute;
    }

    AliListPlayer getPlayer() {
        return player;
    }

    /** Prepares the video (a new source each time) and plays it when auto play is on. */
    void play(String url, boolean portrait) {
        surfaceView.setVideoSize(portrait ? 9 : 16, portrait ? 16 : 9);
        String uid = "roll" + (++sourceCount);
        player.addUrl(url, uid);
        player.moveTo(uid);
    }

    void start() {
        player.start();
    }

    void stop() {
        player.stop();
    }

    void release() {
        player.release();
    }
}
