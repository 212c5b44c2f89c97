package com.zalbevan.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.protocol.core.ICloudNative;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The common part of the native ad wrappers. Image mode 6 is a video ad, interaction type 4 an
 * app download and 5 a phone call; the app-info getters give null when the network reports no
 * app info.
 */
public abstract class BaseNative implements ICloudNative {

    public static final int IMAGE_MODE_VIDEO = 6;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int INTERACTION_TYPE_DIAL = 5;

    /** Whether the ad's video plays muted. */
    protected boolean videoMute;

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    @Override
    public void registerViewForInteraction(ViewGroup parent, List<View> clickViews,
                                           FrameLayout.LayoutParams layoutParams,
                                           CloudNativeInteractionListener listener) {
        registerViewForInteraction(parent, clickViews, layoutParams, listener, null, null, null);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void pauseAppDownload() {
    }

    @Override
    public void resumeAppDownload() {
    }

    /**
     * @return -1: no download state known
     */
    @Override
    public int getDownloadStatus() {
        return -1;
    }

    @Override
    public boolean isVideo() {
        return getImageMode() == IMAGE_MODE_VIDEO;
    }

    @Override
    public void resume() {
    }

    /**
     * @return null: the network needs no container of its own around the ad views
     */
    @Override
    public ViewGroup getCustomViewGroup(Context context) {
        return null;
    }

    @Override
    public String getAppSize() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getDeveloperName() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public String getPermissionUrl() {
        return null;
    }

    @Override
    public String getFunctionDescUrl() {
        return null;
    }

    /**
     * The host's own views serve as the ad's views.
     */
    @Override
    public Map<String, View> bindAdView(View rootView, Map<String, View> viewMap, Context context) {
        return viewMap;
    }

    @Override
    public boolean isDownload() {
        return getInteractionType() == INTERACTION_TYPE_DOWNLOAD;
    }

    @Override
    public boolean isDial() {
        return getInteractionType() == INTERACTION_TYPE_DIAL;
    }

    @Override
    public boolean isAvailable(Context context, long currentTimeMillis) {
        return AdValidity.isValid(currentTimeMillis);
    }

    /**
     * @return -1: the command is not handled by this network
     */
    @Override
    public int doCommand(JSONObject param) {
        return -1;
    }

    /**
     * @return null: the network has no shake view
     */
    @Override
    public View renderShakeView(int width, int height, Object param) {
        return null;
    }

    /**
     * @return null: the ad brings no logo of its own, see getClientAdLogoResId
     */
    @Override
    public String getAdLogo() {
        return null;
    }

    /**
     * @return 0: no client logo resource
     */
    @Override
    public int getClientAdLogoResId() {
        return 0;
    }
}
