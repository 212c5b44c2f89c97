// Stand-in for com.bytedance.sdk.djx.model.DJXDramaDetailConfig of the ByteDance DJX short-drama SDK.
package com.bytedance.sdk.djx.model;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

/**
 * How a detail player behaves: the first freeSet episodes are free, later ones go through the
 * unlock listener; the ad provider fills the player's ad slots; the listener gets its events.
 */
public final class DJXDramaDetailConfig {

    private final DJXDramaUnlockAdMode adMode;
    private final int freeSet;
    private final IDJXDramaUnlockListener unlockListener;
    private IDJXDramaAdCustomProvider adCustomProvider;
    private IDJXDramaListener listener;
    private boolean hideFavorButton;
    private boolean hideLikeButton;
    private boolean hideRewardDialog;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        this.adMode = adMode;
        this.freeSet = freeSet;
        this.unlockListener = unlockListener;
    }

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode adMode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        return new DJXDramaDetailConfig(adMode, freeSet, unlockListener);
    }

    public DJXDramaDetailConfig adCustomProvider(IDJXDramaAdCustomProvider provider) {
        this.adCustomProvider = provider;
        return this;
    }

    public DJXDramaDetailConfig listener(IDJXDramaListener listener) {
        this.listener = listener;
        return this;
    }

    public DJXDramaDetailConfig hideFavorButton(boolean hide) {
        this.hideFavorButton = hide;
        return this;
    }

    public DJXDramaDetailConfig hideLikeButton(boolean hide) {
        this.hideLikeButton = hide;
        return this;
    }

    public DJXDramaDetailConfig hideRewardDialog(boolean hide) {
        this.hideRewardDialog = hide;
        return this;
    }

    public DJXDramaUnlockAdMode getAdMode() {
        return adMode;
    }

    public int getFreeSet() {
        return freeSet;
    }

    public IDJXDramaUnlockListener getUnlockListener() {
        return unlockListener;
    }

    public IDJXDramaAdCustomProvider getAdCustomProvider() {
        return adCustomProvider;
    }

    public IDJXDramaListener getListener() {
        return listener;
    }

    public boolean isHideFavorButton() {
        return hideFavorButton;
    }

    public boolean isHideLikeButton() {
        return hideLikeButton;
    }

    public boolean isHideRewardDialog() {
        return hideRewardDialog;
    }
}
