/*
 * Holds the display options for a web page screen: status bar, navigation bar, title bar,
 * long-press handling, common parameters and a header string. A config can be built with chained
 * setters, read from a Gson JsonObject where only the keys present override the field defaults, or
 * passed between components as a Parcelable. The static helpers give fallback answers when no
 * config exists. writeToParcel and the Parcel constructor must read and write the fields in the
 * same order.
 */
package com.ixdatra.jsbridge;

import android.os.Parcel;
import android.os.Parcelable;

import app.bootstrap.AppRuntime;

import com.google.gson.JsonObject;
import com.zalbevan.common.annotation.NotProguard;

@NotProguard
public class WebConfig implements Parcelable {
    /**
     * These initializers are the defaults for the no-arg and JsonObject constructors; the Parcel
     * constructor overwrites every field.
     */
    public boolean immersiveStatusBar = true;//沉浸式状态栏
    public String statusBarColor = "#ffffff";//状态栏颜色
    public boolean statusBarFontDark = false;//状态栏字体
    /**
     * A boolean despite its name; setNavBarColorDark writes it and isNavBarDark reads it.
     */
    public boolean navBarColor = false;//底部导航栏颜色
    public boolean showTitleBar = false;//是否显示标题栏
    public String title = "";//标题
    public boolean autoTitle = false;//标题是否和H5同步
    public boolean forbidSysLongClick = true;//【是否】禁用系统的长按事件
    public boolean appendCommonParams = true;//是否添加公共参数
    public String header;

    /**
     * Standard Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<WebConfig> CREATOR = new Creator<WebConfig>() {
        @Override
        public WebConfig createFromParcel(Parcel in) {
            return new WebConfig(in);
        }

        @Override
        public WebConfig[] newArray(int size) {
            return new WebConfig[size];
        }
    };

    public static WebConfig create() {
        return new WebConfig();
    }

    /**
     * For a null config, all three helpers return true. For statusBarFontDark this differs from a
     * fresh config, whose field default is false.
     */
    public static boolean isImmersiveStatusBar(WebConfig config) {
        if (config == null) {
            return true;
        }
        return config.immersiveStatusBar;
    }

    public static boolean isNavBarDark(WebConfig config) {
        if (config == null) {
            return true;
        }
        return config.navBarColor;
    }

    public static boolean isStatusBarFontDark(WebConfig config) {
        if (config == null) {
            return true;
        }
        return config.statusBarFontDark;
    }

    public WebConfig() {

    }

    /**
     * Each key is optional, and absent keys keep their defaults. A key whose value is a JSON
     * object or null makes getAsBoolean or getAsString throw, so construction fails instead of
     * skipping that key.
     */
    public WebConfig(JsonObject obj) {
        if (obj == null) {
            return;
        }
        if (obj.has("immersiveStatusBar")) {
            immersiveStatusBar = obj.get("immersiveStatusBar").getAsBoolean();
        }
        if (obj.has("statusBarColor")) {
            statusBarColor = obj.get("statusBarColor").getAsString();
        }
        if (obj.has("statusBarFontDark")) {
            statusBarFontDark = obj.get("statusBarFontDark").getAsBoolean();
        }
        if (obj.has("showTitleBar")) {
            showTitleBar = obj.get("showTitleBar").getAsBoolean();
        }
        if (obj.has("title")) {
            title = obj.get("title").getAsString();
        }
        if (obj.has("autoTitle")) {
            autoTitle = obj.get("autoTitle").getAsBoolean();
        }
        if (obj.has("forbidSysLongClick")) {
            forbidSysLongClick = obj.get("forbidSysLongClick").getAsBoolean();
        }
        if (obj.has("appendCommonParams")) {
            appendCommonParams = obj.get("appendCommonParams").getAsBoolean();
        }
        if (obj.has("header")) {
            header = obj.get("header").getAsString();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with navBarColor last; changing
     * one side without the other shifts every later value.
     */
    public WebConfig(Parcel in) {
        // Booleans travel as a single byte, and any nonzero byte reads as true.
        immersiveStatusBar = in.readByte() != 0;
        statusBarColor = in.readString();
        statusBarFontDark = in.readByte() != 0;
        showTitleBar = in.readByte() != 0;
        title = in.readString();
        autoTitle = in.readByte() != 0;
        forbidSysLongClick = in.readByte() != 0;
        appendCommonParams = in.readByte() != 0;
        header = in.readString();
        navBarColor = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each setter returns this so calls can chain, for example
     * create().setTitle("Help").setShowTitleBar(true).
     */
    public WebConfig setImmersiveStatusBar(boolean immersiveStatusBar) {
        this.immersiveStatusBar = immersiveStatusBar;
        return this;
    }

    public WebConfig setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public WebConfig setStatusBarFontDark(boolean statusBarFontDark) {
        this.statusBarFontDark = statusBarFontDark;
        return this;
    }

    public WebConfig setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
        return this;
    }

    public WebConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebConfig setTitle(int titleId) {
        // Resolves the resource through the app-wide context from AppRuntime; an unknown id makes
        // getString throw.
        this.title = AppRuntime.getContext().getString(titleId);
        return this;
    }

    public WebConfig setAutoTitle(boolean autoTitle) {
        this.autoTitle = autoTitle;
        return this;
    }

    public WebConfig setForbidSysLongClick(boolean forbidSysLongClick) {
        this.forbidSysLongClick = forbidSysLongClick;
        return this;
    }

    public WebConfig setNavBarColorDark(boolean navBarColorDark) {
        this.navBarColor = navBarColorDark;
        return this;
    }

    public WebConfig setAppendCommonParams(boolean appendCommonParams) {
        this.appendCommonParams = appendCommonParams;
        return this;
    }

    public WebConfig setHeader(String header) {
        this.header = header;
        return this;
    }

    @Override
    public String toString() {
        return "WebConfig{" +
                "immersiveStatusBar=" + immersiveStatusBar +
                ", statusBarColor=" + statusBarColor +
                ", statusBarFontDark=" + statusBarFontDark +
                ", showTitleBar=" + showTitleBar +
                ", title='" + title + '\'' +
                ", forbidSysLongClick=" + forbidSysLongClick +
                ", addCommonParams=" + appendCommonParams +
                ", header=" + header +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0, in the same sequence the Parcel constructor reads them.
        dest.writeByte((byte) (immersiveStatusBar ? 1 : 0));
        dest.writeString(statusBarColor);
        dest.writeByte((byte) (statusBarFontDark ? 1 : 0));
        dest.writeByte((byte) (showTitleBar ? 1 : 0));
        dest.writeString(title);
        dest.writeByte((byte) (autoTitle ? 1 : 0));
        dest.writeByte((byte) (forbidSysLongClick ? 1 : 0));
        dest.writeByte((byte) (appendCommonParams ? 1 : 0));
        dest.writeString(header);
        dest.writeByte((byte) (navBarColor ? 1 : 0));
    }
}
