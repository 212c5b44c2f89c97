/*
 * Holds the settings of the upgrade component. The nested builder collects optional dialog makers,
 * an image loader, identifying strings, popup lists and flags. build() passes the builder to the
 * private constructor, which copies every value and puts a stock maker in each dialog slot the
 * caller left null. Four of those fallbacks depend on the theme: the red theme picks the
 * red-styled maker and any other value picks the default one. The loading dialog and alert toast
 * fallbacks ignore the theme, and the image loader gets no fallback at all.
 */
package com.jaltetor.upgradecore.config;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.commonlib.interfacz.IForcedInstallationTipDialogMaker;
import com.jaltetor.commonlib.interfacz.IImageLoader;
import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultAlertToastMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultDownloadingDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultLoadingDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultNotWifiDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogForcedInstallationTipMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedThemeDownloadingDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedThemeNotWifiDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedThemeUpgradeDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedUpgradeDialogForcedInstallationTipMaker;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class UpgradeConfig {
    public static final String TAG = "UpgradeConfig";
    /**
     * Never null after construction: it holds either the builder's maker or a maker chosen by
     * theme, and the same holds for the other five maker fields below.
     */
    public IUpgradeDialogMaker upgradeDialogMaker;
    /**
     * This is the only maker-like field without a fallback. It stays null when setImageLoader was
     * never called on the builder, so readers must handle null.
     */
    public IImageLoader imageLoader;
    public INotWifiDialogMaker notWifiDialogMaker;
    public ILoadingDialogMaker loadingDialogMaker;
    public IDownloadingDialogMaker downloadingDialogMaker;
    public IForcedInstallationTipDialogMaker forcedInstallationTipDialogMaker;
    public IAleartToastMaker alertToastMaker;
    public String appkey;
    public String channel;
    public String ext;

    /**
     * Assigned by reference from the builder, so later changes to the list that was passed to
     * setPopWhiteList show up here. It is null when the list was never set, and the black list
     * below behaves the same way.
     */
    public ArrayList<String> popWhiteList;
    public ArrayList<String> popBlackList;
    /**
     * None of these initial values survives construction, because the constructor body runs after
     * field initializers and overwrites each field from the builder. The effective defaults are
     * therefore the builder's, so uMengStatisticsSwitch ends up true unless the builder sets it to
     * false.
     */
    public long intervalRequestTim = 0;
    public boolean ignoreForceUpgradeFirstTime = false;
    public boolean ignoreNormalUpgradeFirstTime = false;
    public boolean needReportIgnoreTime = false;
    public boolean uMengStatisticsSwitch = false;
    /**
     * Keeps the raw builder value even when it matches neither constant. For example, setTheme(5)
     * stores 5 here while every themed maker falls back to its default variant.
     */
    public int theme = 0;//默认主题
    /**
     * The constructor tests only against THEME_DIALOG_UPGRADE_RED, so this value and any unknown
     * value select the default makers.
     */
    public static final int THEME_DIALOG_UPGRADE_DEFAULT = 0;
    public static final int THEME_DIALOG_UPGRADE_RED = 1;

    /**
     * Called only from UpgradeConfigBuilder.build(). A maker set explicitly on the builder always
     * wins over the theme. A custom upgrade dialog maker combined with the red theme keeps the
     * custom maker, while the other unset themed makers become red.
     */
    private UpgradeConfig(UpgradeConfigBuilder builder) {
        if (builder.getUpgradeDialogMaker() != null) {
            upgradeDialogMaker = builder.getUpgradeDialogMaker();
        } else {
            if(builder.getTheme() == THEME_DIALOG_UPGRADE_RED ){
                upgradeDialogMaker = new RedThemeUpgradeDialogMaker();
            }else{
                upgradeDialogMaker = new DefaultUpgradeDialogMaker();
            }
        }
        if (builder.getNotWifiDialogMaker() != null) {
            notWifiDialogMaker = builder.getNotWifiDialogMaker();
        } else {
            if(builder.getTheme() == THEME_DIALOG_UPGRADE_RED ){
                notWifiDialogMaker  = new RedThemeNotWifiDialogMaker();
            }else{
                notWifiDialogMaker = new DefaultNotWifiDialogMaker();

            }
        }
        // There is one stock loading dialog maker, so the theme plays no part in this slot or in
        // the alert toast slot below.
        if (builder.getLoadingDialogMaker() != null) {
            loadingDialogMaker = builder.getLoadingDialogMaker();
        } else {
            loadingDialogMaker = new DefaultLoadingDialogMaker();
        }
        if (builder.getDownloadingDialogMaker() != null) {
            downloadingDialogMaker = builder.getDownloadingDialogMaker();
        } else {
            if(builder.getTheme() == THEME_DIALOG_UPGRADE_RED ){
                downloadingDialogMaker = new RedThemeDownloadingDialogMaker();
            }else{
                downloadingDialogMaker = new DefaultDownloadingDialogMaker();
            }
        }

        if (builder.getForcedInstallationTipDialogMaker() != null) {
            forcedInstallationTipDialogMaker = builder.getForcedInstallationTipDialogMaker();
        } else {
            if(builder.getTheme() == THEME_DIALOG_UPGRADE_RED ){
                forcedInstallationTipDialogMaker =  new RedUpgradeDialogForcedInstallationTipMaker();
            }else{
                forcedInstallationTipDialogMaker = new DefaultUpgradeDialogForcedInstallationTipMaker();
            }
        }

        if (builder.getAlertToastMaker() != null) {
            alertToastMaker = builder.getAlertToastMaker();
        } else {
            alertToastMaker = new DefaultAlertToastMaker();
        }
        // The remaining fields are copied as given with no defaulting. A null passed to setAppkey,
        // setChannel or setExt therefore reaches the config as null, not as the builder's empty
        // string.
        appkey = builder.getAppkey();
        channel = builder.getChannel();
        ignoreForceUpgradeFirstTime = builder.getIsIgnoreForceUpgradeFirstTime();
        ignoreNormalUpgradeFirstTime = builder.getIsIgnoreNormalUpgradeFirstTime();
        ext = builder.getExt();
        popWhiteList = builder.getPopWhiteList();
        popBlackList = builder.getPopBlackList();
        intervalRequestTim = builder.getIntervalRequestTim();
        needReportIgnoreTime = builder.isNeedReportIgnoreTime();
        uMengStatisticsSwitch = builder.isuMengStatisticsSwitch();
        theme = builder.getTheme();
        imageLoader = builder.getImageLoader();
    }

    public IAleartToastMaker getAlertToastMaker() {
        return alertToastMaker;
    }


    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }

    public IDownloadingDialogMaker getDownloadingDialogMaker() {
        return downloadingDialogMaker;
    }

    public String getExt() {
        return ext;
    }

    public IForcedInstallationTipDialogMaker getForcedInstallationTipDialogMaker() {
        return forcedInstallationTipDialogMaker;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public long getIntervalRequestTim() {
        return intervalRequestTim;
    }

    public ILoadingDialogMaker getLoadingDialogMaker() {
        return loadingDialogMaker;
    }

    public INotWifiDialogMaker getNotWifiDialogMaker() {
        return notWifiDialogMaker;
    }

    public ArrayList<String> getPopBlackList() {
        return popBlackList;
    }

    public ArrayList<String> getPopWhiteList() {
        return popWhiteList;
    }

    public int getTheme() {
        return theme;
    }

    public IUpgradeDialogMaker getUpgradeDialogMaker() {
        return upgradeDialogMaker;
    }

    public boolean isIgnoreForceUpgradeFirstTime() {
        return ignoreForceUpgradeFirstTime;
    }

    public boolean isIgnoreNormalUpgradeFirstTime() {
        return ignoreNormalUpgradeFirstTime;
    }

    public boolean isNeedReportIgnoreTime() {
        return needReportIgnoreTime;
    }

    public boolean isuMengStatisticsSwitch() {
        return uMengStatisticsSwitch;
    }

    /**
     * Mutable collector whose setters mostly return this for chaining. Each build() call creates
     * fresh stock makers, so two configs built from one builder share only the objects the caller
     * supplied, such as custom makers, the image loader and the popup lists.
     */
    public static final class UpgradeConfigBuilder {

        public IUpgradeDialogMaker upgradeDialogMaker;
        public INotWifiDialogMaker notWifiDialogMaker;
        public ILoadingDialogMaker loadingDialogMaker;
        public IDownloadingDialogMaker downloadingDialogMaker;
        public IAleartToastMaker alertToastMaker;
        public IForcedInstallationTipDialogMaker forcedInstallationTipDialogMaker;
        public IImageLoader imageLoader;

        public ArrayList<String> popWhiteList;
        public ArrayList<String> popBlackList;
        public long intervalRequestTim = 0;

        /**
         * Empty strings rather than null, so an untouched builder yields a config whose appkey,
         * channel and ext are empty.
         */
        public String appkey = "";
        public String channel = "";
        public String ext = "";
        public boolean ignoreForceUpgradeFirstTime = false;
        public boolean ignoreNormalUpgradeFirstTime = false;
        public boolean needReportIgnoreTime = false;
        /**
         * Defaults to true here, unlike the false initializer in UpgradeConfig, and this is the
         * value that takes effect.
         */
        public boolean uMengStatisticsSwitch = true;
        /**
         * Left at this value, the constructor builds the non-red maker for every unset themed
         * dialog slot.
         */
        public int theme = THEME_DIALOG_UPGRADE_DEFAULT;

        public UpgradeConfigBuilder() {
        }

        public final IUpgradeDialogMaker getUpgradeDialogMaker() {
            return upgradeDialogMaker;
        }

        public final INotWifiDialogMaker getNotWifiDialogMaker() {
            return notWifiDialogMaker;
        }

        public final ILoadingDialogMaker getLoadingDialogMaker() {
            return loadingDialogMaker;
        }

        public final IDownloadingDialogMaker getDownloadingDialogMaker() {
            return downloadingDialogMaker;
        }

        public final IAleartToastMaker getAlertToastMaker() {
            return alertToastMaker;
        }

        public final String getAppkey() {
            return appkey;
        }

        public final String getExt() {
            return ext;
        }

        public final ArrayList<String> getPopWhiteList() {
            return popWhiteList;
        }

        public final ArrayList<String> getPopBlackList() {
            return popBlackList;
        }

        public final long getIntervalRequestTim() {
            return intervalRequestTim;
        }

        public String getChannel() {
            return channel;
        }

        public IForcedInstallationTipDialogMaker getForcedInstallationTipDialogMaker() {
            return forcedInstallationTipDialogMaker;
        }

        public IImageLoader getImageLoader() {
            return imageLoader;
        }

        public boolean getIsIgnoreForceUpgradeFirstTime() {
            return ignoreForceUpgradeFirstTime;
        }

        public boolean getIsIgnoreNormalUpgradeFirstTime() {
            return ignoreNormalUpgradeFirstTime;
        }

        public int getTheme() {
            return theme;
        }

        public boolean isNeedReportIgnoreTime() {
            return needReportIgnoreTime;
        }

        public boolean isuMengStatisticsSwitch() {
            return uMengStatisticsSwitch;
        }

        public UpgradeConfigBuilder setAlertToastMaker(IAleartToastMaker alertToastMaker) {
            this.alertToastMaker = alertToastMaker;
            return this;
        }


        public UpgradeConfigBuilder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public UpgradeConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Fills the slot read by getDownloadingDialogMaker, which the constructor checks before it
         * falls back to a themed downloading dialog maker.
         */
        public UpgradeConfigBuilder setDownLoadLoadingDialogMaker(IDownloadingDialogMaker downloadingDialogMaker) {
            this.downloadingDialogMaker = downloadingDialogMaker;
            return this;
        }

        public UpgradeConfigBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it has to be called as a separate
         * statement rather than inside a chain.
         */
        public void setForcedInstallationTipDialogMaker(IForcedInstallationTipDialogMaker forcedInstallationTipDialogMaker) {
            this.forcedInstallationTipDialogMaker = forcedInstallationTipDialogMaker;
        }

        public UpgradeConfigBuilder setIgnoreForceUpgradeFirstTime(boolean ignoreForceUpgradeFirstTime) {
            this.ignoreForceUpgradeFirstTime = ignoreForceUpgradeFirstTime;
            return this;
        }
        public UpgradeConfigBuilder setIgnoreNormalUpgradeFirstTime(boolean ignoreNormalUpgradeFirstTime) {
            this.ignoreNormalUpgradeFirstTime = ignoreNormalUpgradeFirstTime;
            return this;
        }

        public UpgradeConfigBuilder setImageLoader(IImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public UpgradeConfigBuilder setIntervalRequestTim(long intervalRequestTim) {
            this.intervalRequestTim = intervalRequestTim;
            return this;
        }

        public UpgradeConfigBuilder setLoadingDialogMaker(ILoadingDialogMaker loadingDialogMaker) {
            this.loadingDialogMaker = loadingDialogMaker;
            return this;
        }

        public UpgradeConfigBuilder setNeedReportIgnoreTime(boolean needReportIgnoreTime) {
            this.needReportIgnoreTime = needReportIgnoreTime;
            return this;
        }

        public UpgradeConfigBuilder setNotWifiDialogMaker(INotWifiDialogMaker notWifiDialogMaker) {
            this.notWifiDialogMaker = notWifiDialogMaker;
            return this;
        }

        public UpgradeConfigBuilder setPopBlackList(ArrayList<String> popBlackList) {
            this.popBlackList = popBlackList;
            return this;
        }

        public UpgradeConfigBuilder setPopWhiteList(ArrayList<String> popWhiteList) {
            this.popWhiteList = popWhiteList;
            return this;
        }

        /**
         * Accepts any int. Only THEME_DIALOG_UPGRADE_RED (1) changes which fallback makers are
         * built, and the theme never replaces a maker that was set explicitly.
         */
        public UpgradeConfigBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public UpgradeConfigBuilder setUpgradeDialogMaker(IUpgradeDialogMaker upgradeDialogMaker) {
            this.upgradeDialogMaker = upgradeDialogMaker;
            return this;
        }

        public UpgradeConfigBuilder setuMengStatisticsSwitch(boolean uMengStatisticsSwitch) {
            this.uMengStatisticsSwitch = uMengStatisticsSwitch;
            return this;
        }

        /**
         * Can be called more than once because the builder is not reset. Setter calls made
         * afterwards affect only configs built afterwards, but the popup lists stay shared by
         * reference.
         */
        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }

    }
}
