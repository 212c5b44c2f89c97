/*
 * Produces a user-agent string and caches it in the static userAgent field. `getUserAgent` tries
 * the WebView default first, then the http.agent system property with " Mobile" appended. If both
 * are empty, it builds a value from the OS release, default locale, model and build ID. Whichever
 * source wins goes through `escapeUnicode` before caching, and later calls return the cached
 * value, while `getCachedUserAgent` only reads the cache and never computes it.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;

/**
 * UserAgentUtils 的核心作用是统一封装系统 WebView 的 UA 获取逻辑，并在失败时回退到系统默认 UA。
 */
public class UserAgentUtils {

    public static String userAgent;

    /**
     * 获取当前应用的UserAgent，结果会被缓存。
     *
     * @param context context。
     * @return UserAgent 字符串。
     */
    public static String getUserAgent(Context context) {
        // The cache counts as set only when it is non-empty, so an empty value leads to a fresh
        // lookup.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        String ua = "";
        if (context != null) {
            // A null context skips the WebView lookup and goes straight to the fallbacks.
            ua = getWebViewUserAgent(context);
        }
        if (TextUtils.isEmpty(ua)) {
            ua = getSystemUserAgent();
        }

        userAgent = escapeUnicode(TextUtils.isEmpty(ua) ? buildDefaultUserAgent() : ua);

        return userAgent;
    }

    /**
     * 获取缓存的UserAgent，未缓存时返回空字符串。
     *
     * @return UserAgent 字符串。
     */
    public static String getCachedUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }
        return userAgent;
    }

    /**
     * 获取系统默认UserAgent。
     *
     * @return UserAgent 字符串。
     */
    public static String getSystemUserAgent() {
        try {
            String ua = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(ua)) {
                // The suffix is added only to a non-empty value, and null or empty is returned
                // unchanged so `getUserAgent` moves on to `buildDefaultUserAgent`.
                ua = ua + " " + "Mobile";
            }
            return ua;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取WebView默认UserAgent。
     *
     * @param context context。
     * @return UserAgent 字符串。
     */
    @SuppressLint("ObsoleteSdkInt")
    public static String getWebViewUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据系统版本、语言、机型等信息拼装默认的 UserAgent。
     *
     * @return 处理结果。
     */
    public static String buildDefaultUserAgent() {
        StringBuilder result = new StringBuilder();

        String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version) && version.length() > 0) {
            result.append(version);
        } else {
            result.append("1.0");
        }
        result.append("; ");

        Locale locale = Locale.getDefault();
        if (null != locale) {
            String language = locale.getLanguage();
            if (null != language) {
                result.append(language.toLowerCase(locale));
                // With language "en" and country "US" this appends "en-us", while an empty country
                // leaves just the language.
                String country = locale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    result.append("-");
                    result.append(country.toLowerCase(locale));
                }
            }
        } else {
            result.append("en");
        }

        // The model is added only on release builds, where CODENAME is "REL".
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }

        if (Build.ID.length() > 0) {
            result.append(" Build/");
            result.append(Build.ID);
        }

        // The built part fills the Android %s, giving for example "<release>; en-us; <model>
        // Build/<id>", and the second %s inserts "Mobile " before Safari.
        return String.format(Locale.getDefault(), "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1", result, "Mobile ");
    }

    /**
     * 将可打印 ASCII 范围以外的字符转写为 Unicode 转义序列。
     *
     * @return 处理结果。
     */
    public static String escapeUnicode(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }

        StringBuilder sb = new StringBuilder();

        int len = string.length();

        for (int i = 0; i < len; i++) {
            char c = string.charAt(i);

            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.getDefault(),"\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
