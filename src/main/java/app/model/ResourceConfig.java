/*
 * Options for fetching a resource: URLs, a tag, network and cache flags, and start and end
 * listeners.
 */
package app.model;

import android.text.TextUtils;

import permissiondialog.DialogAssets;

public class ResourceConfig {
    public String url;
    /**
     * Prefers non-empty urls, else wraps a non-empty url (urls empty, url "a" gives {"a"}), else
     * returns null.
     */
    public String[] getUrls() {
        if (urls != null && urls.length > 0) {
            return urls;
        } else {
            if (!TextUtils.isEmpty(url)) {
                return new String[]{url};
            }
            return null;
        }
    }
    public String[] urls;
    public String tag;
    public boolean allowWifi;
    public boolean allowMobile;
    public boolean useCache;
    public boolean preload;
    public DialogAssets startListener;
    public DialogAssets endListener;
}
