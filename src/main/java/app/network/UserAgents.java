/*
 * Builds user-agent strings. buildAppUserAgent tries the WebView default first, then the JVM
 * http.agent property, then a hand-built browser-style string. It appends package and version
 * tokens and escapes every character outside printable ASCII, so the result is plain ASCII.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;

public class UserAgents {

    public static String buildDefaultUserAgent() {
        StringBuilder result = new StringBuilder(64);
        String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version)) {
            result.append(version);
        } else {
            result.append("1.0");
        }
        result.append("; ");
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            result.append(language.toLowerCase(locale));
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                result.append("-");
                result.append(country.toLowerCase(locale));
            }
        } else {
            result.append("en");
        }
        // The device model is included only when CODENAME is REL, that is on release builds of the
        // platform.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                result.append("; ");
                result.append(model);
            }
        }
        if (!TextUtils.isEmpty(Build.ID)) {
            result.append(" Build/");
            result.append(Build.ID);
        }
        String mobilePrefix = "Mobile ";
        // The prefix carries its own trailing space so the text reads "Mobile Safari". For
        // example, release 13, locale en_US, model X1 and build ID AB12 give "(Linux; U; Android
        // 13; en-us; X1 Build/AB12)".
        return String.format(Locale.getDefault(),
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
                result, mobilePrefix);
    }

    public static String escapeNonAscii(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        StringBuilder sb = new StringBuilder();
        int length = string.length();
        for (int i = 0; i < length; i++) {
            char ch = string.charAt(i);
            // Printable ASCII from 32 to 126 is kept. Every other UTF-16 unit, including control
            // characters and each half of a surrogate pair, becomes a backslash, a u and four
            // lowercase hex digits. For example, 0xE9 becomes backslash, u, 00e9.
            if (ch > 31 && ch < 127) {
                sb.append(ch);
            } else {
                sb.append(String.format(Locale.getDefault(), "\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }


    public static String buildAppUserAgent(Context context, String sourcePackageName, String versionName, int versionCode) {
        String defaultUserAgent = getWebViewUserAgent(context);
        // Null or empty falls through to the system property and then to the built string, which
        // is never empty, so defaultUserAgent is non-empty after these checks.
        if (TextUtils.isEmpty(defaultUserAgent)) {
            defaultUserAgent = getSystemUserAgent();
        }
        if (TextUtils.isEmpty(defaultUserAgent)) {
            defaultUserAgent = buildDefaultUserAgent();
        }

        StringBuilder userAgent = new StringBuilder();
        // A null package name yields an empty string rather than the bare default agent. For
        // example, package com.example.app, versionName 1.2 and versionCode 12 append "
        // package/com.example.app versionName/1.2 versionCode/12". Locale.US keeps the digits
        // ASCII.
        if (!TextUtils.isEmpty(defaultUserAgent) && sourcePackageName != null) {
            userAgent.append(defaultUserAgent);
            userAgent.append(String.format(Locale.US, " package/%s versionName/%s versionCode/%d",
                    sourcePackageName, versionName, versionCode));
        }
        return escapeNonAscii(userAgent.toString());
    }


    public static String getSystemUserAgent() {
        try {
            String defaultUserAgent = System.getProperty("http.agent");
            // Only a non-empty property gets the " Mobile" suffix; an unset property returns null
            // and an empty one returns empty.
            if (!TextUtils.isEmpty(defaultUserAgent)) {
                defaultUserAgent += " Mobile";
            }
            return defaultUserAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static String getWebViewUserAgent(Context context) {
        String userAgent = null;
        try {
            // Any exception is printed and null is returned, which makes buildAppUserAgent fall
            // back to the next source.
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userAgent;
    }

}
