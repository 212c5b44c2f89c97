// Stand-in for com.aliyun.player.nativeclass.PlayerConfig of the Aliyun video player SDK: the buffer,
// network and referrer settings a player is given through setConfig. The stand-in player downloads
// nothing, so it only keeps them (getConfig hands back a copy).
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mStartBufferDuration = 500;
    public int mHighBufferDuration = 3000;
    public int mMaxBufferDuration = 50000;
    public int mStartBufferLimit;
    public int mStopBufferLimit;
    public int mNetworkTimeout = 15000;
    public int mNetworkRetryCount = 2;
    public String mReferrer;

    /** A copy, so that edits reach a player only through setConfig. */
    public PlayerConfig copy() {
        PlayerConfig config = new PlayerConfig();
        config.mStartBufferDuration = mStartBufferDuration;
        config.mHighBufferDuration = mHighBufferDuration;
        config.mMaxBufferDuration = mMaxBufferDuration;
        config.mStartBufferLimit = mStartBufferLimit;
        config.mStopBufferLimit = mStopBufferLimit;
        config.mNetworkTimeout = mNetworkTimeout;
        config.mNetworkRetryCount = mNetworkRetryCount;
        config.mReferrer = mReferrer;
        return config;
    }
}
