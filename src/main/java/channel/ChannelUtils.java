package channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * The app's distribution channel and the device's web user agent.
 */
public class ChannelUtils {

    /**
     * Manifest meta-data that carries the channel of a build.
     */
    public static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * The channel from the manifest meta-data, or defaultChannel when none is set.
     */
    public static String getChannelWithDefault(Context context, String defaultChannel) {
        if (context == null) {
            return defaultChannel;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info != null ? info.metaData : null;
            if (metaData != null && metaData.containsKey(CHANNEL_META_KEY)) {
                // A purely numeric channel is read by aapt as an integer.
                Object value = metaData.get(CHANNEL_META_KEY);
                String channel = value != null ? String.valueOf(value).trim() : null;
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }

    /**
     * The system WebView's default user agent, or the http.agent property when the WebView cannot
     * give one. May be empty.
     */
    public static String getUserAgent(Context context) {
        String userAgent = null;
        if (context != null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable t) {
                // No WebView provider (e.g. while it is being updated).
            }
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent", "");
        }
        return userAgent;
    }
}
