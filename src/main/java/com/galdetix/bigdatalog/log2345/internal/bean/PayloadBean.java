/*
 * Data beans for the daily installed-apps upload, serialized under their Log2345JsonAlias names
 * and filled by CommitBodyBuilder.buildPayload.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import java.util.List;

/**
 * The daily installed-apps payload: the third-party apps on the device.
 */
public class PayloadBean extends BaseBean {

    @Log2345JsonAlias("date")
    public String date;

    /**
     * Set to the size of apps when the payload is built, so the two agree.
     */
    @Log2345JsonAlias("count")
    public int count;

    @Log2345JsonAlias("apps")
    public List<App> apps;

    public static class App extends BaseBean {
        @Log2345JsonAlias("pkg")
        public String packageName;
        @Log2345JsonAlias("name")
        public String name;
        @Log2345JsonAlias("versionName")
        public String versionName;
        /**
         * A long, so that version codes above the int range returned by getLongVersionCode on API
         * 28 and later still fit.
         */
        @Log2345JsonAlias("versionCode")
        public long versionCode;
        @Log2345JsonAlias("firstInstallTime")
        public long firstInstallTime;
        @Log2345JsonAlias("lastUpdateTime")
        public long lastUpdateTime;
    }
}
