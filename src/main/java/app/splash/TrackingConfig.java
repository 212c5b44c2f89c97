/*
 * Holds tracking endpoints, timeouts, a cookie and dimension data as static process-wide state
 * that callers read through getters. The mixer URL, pixel URL, cookie, dimensions and timeouts are
 * written to SpCache's dev storage and restored lazily by their getters when the in-memory value
 * is empty. The etx, track2 and dsp-track URLs live only in memory and fall back to fixed
 * defaults. reportMixerError counts failures and, after enough of them, resets the mixer URL to
 * its default and persists that choice.
 */
package app.splash;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import com.norvabex.sspsdk.component.webview.StringUtils;

import app.common.AppContext;
import app.common.Logger;

import ad.prefs.SpCache;

public class TrackingConfig {
    public static String mixerUrl;
    public static String track2Url;
    public static String etxUrl;
    public static String dspTrackUrl;
    public static String pixelUrl;
    public static String dimensions;
    public static String cookie;
    public static int[] timeouts;
    /**
     * Starts at 0 in each process; no getter here reads "dmec" back.
     */
    public static int mixerErrorCount;

    // After 20 errors fall back to the default mixer url and persist it.
    public static void reportMixerError() {
        // On the 20th call the count goes back to 0 and both the default URL and a count of "0"
        // are persisted.
        mixerErrorCount++;
        if (mixerErrorCount >= 20) {
            mixerErrorCount = 0;
            mixerUrl = "https://track.example/mixer";

            HashMap<String, String> map = new HashMap<>(2);
            map.put("dmu", mixerUrl);
            map.put("dmec", mixerErrorCount +"");
            SpCache.getInstance(AppContext.getAppContext()).putDevMap(map);
        }
    }

    /**
     * Empty values are ignored, and the URL is not persisted, so getEtxUrl uses its default after
     * a restart.
     */
    public static void setEtxUrl(String etxUrl) {
        if(StringUtils.isEmpty(etxUrl)){
            return;
        }
        TrackingConfig.etxUrl = etxUrl;
    }

    /**
     * Null or empty arrays are ignored. Each entry becomes an int through optInt, so [3000,6000]
     * gives {3000,6000} and a non-numeric entry becomes 0.
     */
    public static void setTimeouts(JSONArray array) {
        if (array != null && array.length() > 0) {
            int[] t=new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                t[i]= array.optInt(i);
            }
            timeouts = t;
            // Stored as JSON text that getTimeouts parses again when the in-memory copy is null.
            SpCache.getInstance(AppContext.getAppContext()).putDevString("dmto", array.toString());
        }
    }

    public static String getEtxUrl() {
        if (StringUtils.isEmpty(etxUrl)) {
            etxUrl="https://track.example/etx";
        }
        return etxUrl;
    }

    /**
     * Unlike the URL setters, this accepts and persists empty values.
     */
    public static void setCookie(String cookie) {
        TrackingConfig.cookie = cookie;
        SpCache.getInstance(AppContext.getAppContext()).putDevString("dck", TrackingConfig.cookie);
    }

    public static String getCookie() {
        if (StringUtils.isEmpty(cookie)) {
            // No built-in default, so this returns whatever "dck" holds, possibly empty.
            cookie = SpCache.getInstance(AppContext.getAppContext()).getDevString("dck");
        }
        return cookie;
    }

    public static void setTrack2Url(String track2Url) {
        if(StringUtils.isEmpty(track2Url)){
            return;
        }
        TrackingConfig.track2Url = track2Url;
    }

    public static String getTrack2Url() {
        if (StringUtils.isEmpty(track2Url)) {
            track2Url="https://track.example/track2";
        }
        return track2Url;
    }

    /**
     * Like setCookie, this stores empty values too; getDimensions then finds the field empty and
     * reloads "dims" from storage.
     */
    public static void setDimensions(String dimensions) {
        TrackingConfig.dimensions = dimensions;
        SpCache.getInstance(AppContext.getAppContext()).putDevString("dims", TrackingConfig.dimensions);
    }

    public static String getDimensions() {
        if (StringUtils.isEmpty(dimensions)) {
            dimensions = SpCache.getInstance(AppContext.getAppContext()).getDevString("dims");
        }
        return dimensions;
    }

    public static void setMixerUrl(String mixerUrl) {
        if(StringUtils.isEmpty(mixerUrl)){
            return ;
        }
        // Persisted under "dmu", the same key reportMixerError writes when it falls back.
        TrackingConfig.mixerUrl = mixerUrl;
        SpCache.getInstance(AppContext.getAppContext()).putDevString("dmu", TrackingConfig.mixerUrl);
    }

    /**
     * Lookup order is memory, then "dmu" in dev storage, then the default, and the result is
     * cached in the field.
     */
    public static String getMixerUrl() {
        if (StringUtils.isEmpty(mixerUrl)) {
            mixerUrl = SpCache.getInstance(AppContext.getAppContext()).getDevString("dmu");
            if (StringUtils.isEmpty(mixerUrl)) {
                mixerUrl="https://track.example/mixer";
            }
        }
        return mixerUrl;
    }

    public static void setPixelUrl(String pixelUrl) {
        if(StringUtils.isEmpty(pixelUrl)){
            return;
        }
        TrackingConfig.pixelUrl = pixelUrl;
        SpCache.getInstance(AppContext.getAppContext()).putDevString("dpbu", TrackingConfig.pixelUrl);
    }

    /**
     * Same order as getMixerUrl, using the "dpbu" key.
     */
    public static String getPixelUrl() {
        if (StringUtils.isEmpty(pixelUrl)) {
            pixelUrl = SpCache.getInstance(AppContext.getAppContext()).getDevString("dpbu");
            if (StringUtils.isEmpty(pixelUrl)) {
                pixelUrl="https://pixel.example/scp2.gif";
            }
        }
        return pixelUrl;
    }

    public static void setDspTrackUrl(String dspTrackUrl) {
        if(StringUtils.isEmpty(dspTrackUrl)){
            return;
        }
        TrackingConfig.dspTrackUrl = dspTrackUrl;
    }

    public static String getDspTrackUrl() {
        if (StringUtils.isEmpty(dspTrackUrl)) {
            dspTrackUrl="https://track.example/dsp_track3";
        }
        return dspTrackUrl;
    }

    /**
     * Only persists "dspu"; dspTrackUrl is left unchanged.
     */
    public static void saveDspUrl(String dspUrl) {
        if(StringUtils.isEmpty(dspUrl)){
            return;
        }
        SpCache.getInstance(AppContext.getAppContext()).putDevString("dspu",dspUrl);
    }

    /**
     * Lookup order is memory, then the "dmto" JSON array, then {5000,10000}. For example, a stored
     * "[3000,6000]" is parsed once and then served from memory.
     */
    public static int[] getTimeouts() {
        if (timeouts != null) {
            return timeouts;
        }

        String dmto = SpCache.getInstance(AppContext.getAppContext()).getDevString("dmto");
        try {
            if (!TextUtils.isEmpty(dmto)) {
                JSONArray array=new JSONArray(dmto);
                int length = array.length();
                if (length > 0) {
                    int[] t = new int[length];
                    for (int i = 0; i < length; i++) {
                        t[i]= array.optInt(i);
                    }
                    timeouts = t;
                }
            }
        } catch (JSONException e) {
            Logger.d("ssp_sdk", "getTimeout: ", e);
            // A malformed stored array is discarded so the default pair is used.
            timeouts = null;
        }

        if (timeouts != null) {
            return timeouts;
        }
        timeouts =new int[]{5000,10000};
        return timeouts;
    }

    public static void resetMixerErrorCount() {
        // Skips the storage write when there is nothing to reset.
        if (mixerErrorCount == 0) {
            return;
        }
        mixerErrorCount = 0;
        SpCache.getInstance(AppContext.getAppContext()).putDevString("dmec", "0");
    }
}
