/*
 * Adapts a cloud SDK native ad, held as an ICloudNative, to the DataEntity shape used by the feed
 * so that it can be shown like any other item. Each overridden getter reads its value from the
 * wrapped ad when one is present and otherwise falls back to the DataEntity default. Listener
 * setters wrap the caller's listener in an SDK-side callback that forwards events and tolerates a
 * null listener. The owner is expected to call resume and destroy, which are passed straight
 * through to the wrapped ad.
 */
package com.galdetix.ads.cloudadcompat.flow.entity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.shell.sdk.CloudSdk;
import com.we.bean.DataEntity;
import com.we.sdk.bean.AdClickListener;
import com.we.sdk.bean.AppDownloadListener;
import com.we.sdk.bean.DownloadListener;
import com.we.sdk.bean.VideoAdListener;

import java.util.List;

public class CloudDataEntity extends DataEntity {
    /**
     * The two values getAdType can return: VIDEO when the wrapped ad reports isVideo, IMAGE
     * otherwise.
     */
    private static final int IMAGE = 0;
    private static final int VIDEO = 1;
    /**
     * The wrapped ad, possibly null; every method checks it, so a null ad gives DataEntity
     * defaults and makes the listener, resume and destroy calls do nothing.
     */
    private final ICloudNative mCloudNative;

    public CloudDataEntity(ICloudNative iCloudNative) {
        this.mCloudNative = iCloudNative;
    }

    /**
     * The field is not cleared after destroying, so getters called later still delegate to the
     * destroyed ad.
     */
    public void destroy() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            iCloudNative.destroy();
        }
    }

    @Override // com.we.bean.DataEntity
    public int getAdChannel() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // The SDK channel id reported here is also what isCsjAd compares against.
            return iCloudNative.getSdkChannelId();
        }
        return super.getAdChannel();
    }

    @Override // com.we.bean.DataEntity
    public int getAdType() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            return iCloudNative.isVideo() ? VIDEO : IMAGE;
        }
        return super.getAdType();
    }

    @Override // com.we.bean.DataEntity
    public String getAppIcon() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            return iCloudNative.getAppIcon();
        }
        return super.getAppIcon();
    }

    @Override // com.we.bean.DataEntity
    public String getAppName() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            return iCloudNative.getAppName();
        }
        return super.getAppName();
    }

    @Override // com.we.bean.DataEntity
    public int getClientAdLogoResId() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            return iCloudNative.getClientAdLogoResId();
        }
        return super.getClientAdLogoResId();
    }

    @Override // com.we.bean.DataEntity
    public int getIsAd() {
        // Always 1, even when no ad is wrapped, unlike the other getters, which fall back to the
        // parent.
        return 1;
    }

    @Override // com.we.bean.DataEntity
    public int getIsdialing() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // Turns the SDK boolean into the 1/0 int form that DataEntity uses.
            return iCloudNative.isDial() ? 1 : 0;
        }
        return super.getIsdialing();
    }

    @Override // com.we.bean.DataEntity
    public int getItemType() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // Maps the SDK image mode to a feed item type: mode 6 or any video gives 6, mode 2
            // gives 5 for download ads and 2 otherwise, mode 1 gives 1, and any other mode gives 4
            // for download ads and 3 otherwise; for example, mode 3 with isDownload true gives 4.
            int imageMode = iCloudNative.getImageMode();
            if (imageMode == 6 || this.mCloudNative.isVideo()) {
                return 6;
            }
            if (imageMode == 2) {
                // isDownload is the overridden version, so the download flag also comes from the
                // wrapped ad.
                return isDownload() ? 5 : 2;
            } else if (imageMode == 1) {
                return 1;
            } else {
                return isDownload() ? 4 : 3;
            }
        }
        return super.getItemType();
    }

    @Override // com.we.bean.DataEntity
    public List<String> getLbimg() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // getMinnimg returns this same image list, so both image getters give identical
            // results for a wrapped ad.
            return iCloudNative.getImageList();
        }
        return super.getLbimg();
    }

    @Override // com.we.bean.DataEntity
    public String getLogoUrl() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            return iCloudNative.getAdLogo();
        }
        return super.getLogoUrl();
    }

    @Override // com.we.bean.DataEntity
    public List<String> getMinnimg() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            return iCloudNative.getImageList();
        }
        return super.getMinnimg();
    }

    @Override // com.we.bean.DataEntity
    public String getSource() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // The ad description is exposed as the item's source text.
            return iCloudNative.getDescription();
        }
        return super.getSource();
    }

    @Override // com.we.bean.DataEntity
    public String getTitle() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            return iCloudNative.getTitle();
        }
        return super.getTitle();
    }

    public View getVideoView(Context context) {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // Returns null when no ad is wrapped, so callers must check before adding the view.
            return iCloudNative.getVideoView(context);
        }
        return null;
    }

    @Override // com.we.bean.DataEntity
    @Deprecated
    public View getView() {
        // Logs an error on every call and then builds the video view with the SDK's global context
        // instead of a caller-supplied one.
        if (this.mCloudNative != null) {
            Log.e("商业化SDK：", "此方法已废弃，请调用getViewView(Context context方法)");
            return this.mCloudNative.getVideoView(CloudSdk.getContext());
        }
        return super.getView();
    }

    @Override // com.we.bean.DataEntity
    public boolean isCsjAd() {
        // Depends entirely on getAdChannel, so it is false whenever the channel id differs from
        // 10009, including the parent's default when no ad is wrapped.
        return getAdChannel() == 10009;
    }

    @Override // com.we.bean.DataEntity
    public boolean isDownload() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            return iCloudNative.isDownload();
        }
        return super.isDownload();
    }

    @Override // com.we.bean.DataEntity
    public void registerAdClickListener(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams, final AdClickListener adClickListener) {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // Only clicks are forwarded; show events are ignored, and a null click listener still
            // registers the views but reports nothing.
            iCloudNative.registerViewForInteraction(viewGroup, list, layoutParams, new ICloudNative.CloudNativeInteractionListener() {
                @Override // com.zalbevan.protocol.core.ICloudNative.CloudNativeInteractionListener
                public void onShow(@Nullable View view) {
                }

                @Override // com.zalbevan.protocol.core.ICloudNative.CloudNativeInteractionListener
                public void onClick(@Nullable View view) {
                    AdClickListener adClickListener2 = adClickListener;
                    if (adClickListener2 != null) {
                        adClickListener2.onAdClicked(view);
                    }
                }
            });
        }
    }

    /**
     * Passes through to the wrapped ad; nothing happens when none is wrapped.
     */
    public void resume() {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            iCloudNative.resume();
        }
    }

    @Override // com.we.bean.DataEntity
    public void setApiDownloadListener(View view, final DownloadListener downloadListener) {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // Forwards every download state one-to-one, keeping the app name and percent the SDK
            // supplies.
            iCloudNative.setDownloadListener(new CloudAppDownloadListener() {
                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onIdle() {
                    DownloadListener downloadListener2 = downloadListener;
                    if (downloadListener2 != null) {
                        downloadListener2.onIdle();
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onDownloadActive(String appName, int percent) {
                    DownloadListener downloadListener2 = downloadListener;
                    if (downloadListener2 != null) {
                        downloadListener2.onDownloadActive(appName, percent);
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onDownloadPaused(String appName, int percent) {
                    DownloadListener downloadListener2 = downloadListener;
                    if (downloadListener2 != null) {
                        downloadListener2.onDownloadPaused(appName, percent);
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onDownloadFailed(String appName, int percent) {
                    DownloadListener downloadListener2 = downloadListener;
                    if (downloadListener2 != null) {
                        downloadListener2.onDownloadFailed(appName, percent);
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onDownloadFinished(String appName) {
                    DownloadListener downloadListener2 = downloadListener;
                    if (downloadListener2 != null) {
                        downloadListener2.onDownloadFinished(appName);
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onInstalled(String appName) {
                    DownloadListener downloadListener2 = downloadListener;
                    if (downloadListener2 != null) {
                        downloadListener2.onInstalled(appName);
                    }
                }
            });
        }
    }

    @Override // com.we.bean.DataEntity
    public void setCsjDownloadListener(final AppDownloadListener appDownloadListener) {
        ICloudNative iCloudNative = this.mCloudNative;
        if (iCloudNative != null) {
            // Both this and setApiDownloadListener install their listener through the same
            // setDownloadListener call on the wrapped ad.
            iCloudNative.setDownloadListener(new CloudAppDownloadListener() {
                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onIdle() {
                    AppDownloadListener appDownloadListener2 = appDownloadListener;
                    if (appDownloadListener2 != null) {
                        appDownloadListener2.onIdle();
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onDownloadActive(String appName, int percent) {
                    AppDownloadListener appDownloadListener2 = appDownloadListener;
                    if (appDownloadListener2 != null) {
                        // The SDK gives only a percent, so the byte counts are sent as 0 and the
                        // file name as empty; the percent is not passed on.
                        appDownloadListener2.onDownloadActive(0L, 0L, "", appName);
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onDownloadPaused(String appName, int percent) {
                    AppDownloadListener appDownloadListener2 = appDownloadListener;
                    if (appDownloadListener2 != null) {
                        appDownloadListener2.onDownloadPaused(0L, 0L, "", appName);
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onDownloadFailed(String appName, int percent) {
                    AppDownloadListener appDownloadListener2 = appDownloadListener;
                    if (appDownloadListener2 != null) {
                        appDownloadListener2.onDownloadFailed(0L, 0L, "", appName);
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onDownloadFinished(String appName) {
                    AppDownloadListener appDownloadListener2 = appDownloadListener;
                    if (appDownloadListener2 != null) {
                        appDownloadListener2.onDownloadFinished(0L, "", appName);
                    }
                }

                @Override // com.zalbevan.protocol.core.CloudAppDownloadListener
                public void onInstalled(String appName) {
                    AppDownloadListener appDownloadListener2 = appDownloadListener;
                    if (appDownloadListener2 != null) {
                        appDownloadListener2.onInstalled("", appName);
                    }
                }
            });
        }
    }

    @Override // com.we.bean.DataEntity
    public void setVideoAdListener(VideoAdListener videoAdListener) {
    }
}
