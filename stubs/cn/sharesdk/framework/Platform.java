// Stand-in for cn.sharesdk.framework.Platform of the share SDK. No third-party client is
// reached: a share is checked as the real platforms check it and its result is reported to the
// PlatformActionListener on a worker thread, with these rules:
// - the client app (getClientPackage) must be installed on the device (PackageManager), else
//   onError;
// - the user must have accepted the privacy policy (com.mob.MobSDK.submitPolicyGrantResult(true)),
//   else onError;
// - the params must carry a link (url, or titleUrl for QZone) and a title, else onError;
// - otherwise onComplete(platform, ACTION_SHARE, {"url": link, "title": title}).
package cn.sharesdk.framework;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_SHARE = 9;

    private PlatformActionListener platformActionListener;

    /** Name the platform is asked for by (ShareSDK.getPlatform). */
    public abstract String getName();

    /** Package of the client app the platform shares through (stand-in support). */
    protected abstract String getClientPackage();

    /** The link a share of these params points to. */
    protected String linkOf(ShareParams params) {
        return params.getUrl();
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.platformActionListener = listener;
    }

    /** Answers whether the platform's client app is installed. */
    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        if (callback != null) {
            callback.onCallback(isClientInstalled());
        }
    }

    public boolean isClientInstalled() {
        Application app = MobSDK.getContext();
        if (app == null) {
            return false;
        }
        try {
            app.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares the params; the result goes to the listener on a worker thread. */
    public void share(final ShareParams params) {
        final PlatformActionListener listener = platformActionListener;
        Runnable work = new Runnable() {
            @Override
            public void run() {
                String link = params == null ? null : linkOf(params);
                Throwable error = null;
                if (!MobSDK.isPolicyGranted()) {
                    error = new IllegalStateException("privacy policy not granted");
                } else if (!isClientInstalled()) {
                    error = new IllegalStateException(getName() + " client not installed");
                } else if (params == null || TextUtils.isEmpty(link) || TextUtils.isEmpty(params.getTitle())) {
                    error = new IllegalArgumentException("share params need a title and a link");
                }
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(Platform.this, ACTION_SHARE, error);
                } else {
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("url", link);
                    res.put("title", params.getTitle());
                    listener.onComplete(Platform.this, ACTION_SHARE, res);
                }
            }
        };
        new Thread(work, "share-" + getName()).start();
    }

    /** What to share. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private String titleUrl;
        private String site;
        private String siteUrl;
        private int shareType;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getSite() { return site; }
        public void setSite(String site) { this.site = site; }
        public String getSiteUrl() { return siteUrl; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
