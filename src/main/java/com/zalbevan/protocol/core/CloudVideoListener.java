/*
 * Playback callbacks of a video ad, fed by network adapters; onVideoError carries the network's
 * code inside a CloudError.
 */
package com.zalbevan.protocol.core;

/**
 * Playback events of a video ad.
 */
public interface CloudVideoListener {

    void onVideoLoad();

    void onVideoStart();

    void onVideoPause();

    void onVideoContinuePlay();

    void onVideoCompleted();

    void onVideoError(CloudError error);

    void onVideoProgressUpdate(long current, long duration);
}
