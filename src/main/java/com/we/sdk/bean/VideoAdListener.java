package com.we.sdk.bean;

/**
 * Playback events of a video ad.
 */
public interface VideoAdListener {
}
