package com.lib.video.event

/**
 * Why the favourites changed. SYNC: the locally kept collects were uploaded after login.
 */
enum class FavorType {
    SYNC
}
