package com.norvabex.sspsdk;

/**
 * What an ad request asks for: the slot (code id) and how the ad is to be shown. Built with one of
 * the three builders: newQyAdSlot (reward, full-screen, banner, roll), newQyNativeAdSlot (native
 * ads, with count and type) and newQySplashAdSlot (splash, with timeout and pre-request).
 */
public class QyAdSlot {
    /** Splash timeout when none is given, in milliseconds. */
    public static final int DEFAULT_TIMEOUT_MS = 5000;

    private String codeId;
    private boolean mute = true;
    private QyBannerStyle bannerStyle = QyBannerStyle.QYBANNER_TITLEBELOW;
    private boolean supportDeeplink = true;
    private int videoAdOrientation = 1;
    private int adType;
    private int adCount = 1;
    private int volumeType;
    private boolean supportPreRequest;
    private int timeout = DEFAULT_TIMEOUT_MS;
    private String videoId = "";
    private String albumId = "";
    private String tvId = "";
    private boolean autoDownloadInLandingPage = true;

    private QyAdSlot() {
    }

    public static Builder newQyAdSlot() {
        return new Builder();
    }

    public static Builder newQyNativeAdSlot() {
        return new Builder();
    }

    public static Builder newQySplashAdSlot() {
        return new Builder();
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isMute() {
        return mute;
    }

    public QyBannerStyle getBannerStyle() {
        return bannerStyle;
    }

    public boolean isSupportDeeplink() {
        return supportDeeplink;
    }

    /** 1 portrait, 2 landscape. */
    public int getVideoAdOrientation() {
        return videoAdOrientation;
    }

    /** Native ad type asked for (2 = feed ad); 0 when not set. */
    public int getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount;
    }

    /** 0 muted, 1 with sound (native ads). */
    public int getVolumeType() {
        return volumeType;
    }

    public boolean isSupportPreRequest() {
        return supportPreRequest;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Id of the video the reward is for (reported with a server-verified reward). */
    public String getVideoId() {
        return videoId;
    }

    public String getAlbumId() {
        return albumId;
    }

    /** Id of the video playing beside the ad (splash and roll requests report it). */
    public String getTvId() {
        return tvId;
    }

    public boolean isAutoDownloadInLandingPage() {
        return autoDownloadInLandingPage;
    }

    public static class Builder {
        private final QyAdSlot slot = new QyAdSlot();

        public Builder codeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder isMute(boolean mute) {
            slot.mute = mute;
            return this;
        }

        public Builder bannerStyle(QyBannerStyle style) {
            if (style != null) {
                slot.bannerStyle = style;
            }
            return this;
        }

        public Builder supportDeeplink(boolean support) {
            slot.supportDeeplink = support;
            return this;
        }

        /** 1 portrait; any other value landscape. */
        public Builder rewardVideoAdOrientation(int orientation) {
            slot.videoAdOrientation = orientation == 1 ? 1 : 2;
            return this;
        }

        public Builder adType(int adType) {
            slot.adType = adType;
            return this;
        }

        /** At least 1. */
        public Builder adCount(int count) {
            slot.adCount = Math.max(1, count);
            return this;
        }

        public Builder volumeType(int volumeType) {
            slot.volumeType = volumeType;
            slot.mute = volumeType == 0;
            return this;
        }

        public Builder supportPreRequest(boolean support) {
            slot.supportPreRequest = support;
            return this;
        }

        /** Milliseconds; zero or less keeps the default. */
        public Builder timeout(int timeoutMs) {
            if (timeoutMs > 0) {
                slot.timeout = timeoutMs;
            }
            return this;
        }

        public Builder videoId(String videoId) {
            slot.videoId = videoId == null ? "" : videoId;
            return this;
        }

        public Builder albumId(String albumId) {
            slot.albumId = albumId == null ? "" : albumId;
            return this;
        }

        public Builder tvId(String tvId) {
            slot.tvId = tvId == null ? "" : tvId;
            return this;
        }

        public Builder autoDownloadInLandingPage(boolean auto) {
            slot.autoDownloadInLandingPage = auto;
            return this;
        }

        public QyAdSlot build() {
            return slot;
        }
    }
}
