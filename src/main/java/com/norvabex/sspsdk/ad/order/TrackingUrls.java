/*
 * Builds and signs ad tracking URLs: it parses per-event tracking config from JSON, expands
 * placeholder macros from device, order and touch data, and stamps query parameters such as
 * timestamps, version and signature. buildSignPair is the shared signing step. signAdxUrl,
 * signCupidUrl and replaceTimestamps first write into the URL the values the signature must cover,
 * then sign, then write the version and signature back with replaceQueryParam. buildReportParams
 * appends one encoded "eti" parameter built from device state and the order. Signing config is
 * read from SpCache, with built-in key lists and suffixes as the fallback.
 */
package com.norvabex.sspsdk.ad.order;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import ad.prefs.SpCache;

import utils.AdUtils;
import app.common.AppContext;

import com.norvabex.sspsdk.ad.tracking.TrackingEvent;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.constant.ExtraKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.DeviceInfo;
import config.SdkConfig2;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingUrls {

    /**
     * Default query keys whose values are concatenated, in this order, for signing when no valid
     * stored config exists. QILIN_KEYS serves qilinTracking, CUPID_KEYS serves cupidTracking, and
     * QAX_KEYS serves every other type, including adxTracking.
     */
    public static final String[] QILIN_KEYS = new String[]{"et", "q", "req", "p", "a", "g"};
    public static final String[] CUPID_KEYS = new String[]{"a", "b", "c", "d", "r"};
    public static final String[] QAX_KEYS = new String[]{"a", "v", "b", "c", "r", "d", "q"};

    /**
     * Computes the version and signature for a tracking URL.
     *
     * @param oriUrl       URL whose query parameters are signed.
     * @param trackingType Type of tracking (e.g., "adxTracking", "qilinTracking").
     * @return A pair containing the version and signature for the given URL.
     */
    public static Pair<String/*version*/, String/*signature*/> buildSignPair(String oriUrl, String trackingType) {
        // qcm: qilin, acm: adx, ccm: others
        String config;

        // Chooses which stored config to read by tracking type; a missing or empty value falls
        // back to the defaults below.
        if("qilinTracking".equals(trackingType)) {
            config = SpCache.getInstance(AppContext.getAppContext()).getDevString("qcm");
        } else if ("adxTracking".equals(trackingType)) {
            config = SpCache.getInstance(AppContext.getAppContext()).getDevString("acm");
        } else {
            config = SpCache.getInstance(AppContext.getAppContext()).getDevString("ccm");
        }

        // Stored config format: version_key1,key2,..._suffix
        String[] configParts = !TextUtils.isEmpty(config) ? config.split("_") : null;

        String version;
        String[] keys;
        String pix;
        // Only a value with exactly three underscore-separated parts is used: "2_a,b_x" gives
        // version "2", keys [a, b] and suffix "x". A suffix containing an underscore makes four
        // parts and drops to the defaults.
        if (configParts != null && configParts.length == 3) {
            version = configParts[0];
            keys = configParts[1].split(",");
            pix = configParts[2];
        } else {
            keys = "qilinTracking".equals(trackingType)
                    ? QILIN_KEYS
                    : "cupidTracking".equals(trackingType) ? CUPID_KEYS : QAX_KEYS;
            pix = "qilinTracking".equals(trackingType)
                    ? "qilin"
                    : "cupidTracking".equals(trackingType) ? "cupid" : "qax-track";
            version = "1";
        }

        StringBuilder params = new StringBuilder();
        Uri uri = Uri.parse(oriUrl);
        // Decoded values are read in key order and appended without separators, and absent or
        // empty parameters add nothing. With keys [a, b] and the URL ?a=1&b=2 the input is "12",
        // and after the suffix "x" it is "12x".
        for (String key : keys) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                params.append(value);
            }
        }

        params.append(pix);

        // Generate MD5 signature
        String md5 = AdUtils.md5(params.toString());
        // Shorten the signature unless version 1 is used for non-qilin tracking
        String signature =
                "1".equals(version) && !"qilinTracking".equals(trackingType)
                        ? md5 : md5.substring(8, 15);
        // substring(8, 15) keeps 7 hex characters of the digest. With the default version "1", a
        // qilin URL therefore gets 7 characters and every other type gets the full digest.
        return new Pair<>(version, signature);
    }

    /**
     * Returns null unless tracking holds an entry for event with both an "events" array and a
     * "params" object; "url" and "exts" are optional.
     */
    public static TrackingConfig parseTrackingEvent(String event, JSONObject tracking) {
        if (tracking == null) {
            return null;
        }

        JSONObject config = tracking.optJSONObject(event);
        if (config == null) {
            return null;
        }

        JSONArray events = config.optJSONArray("events");
        if (events == null) {
            return null;
        }

        JSONObject params = config.optJSONObject("params");
        if (params == null) {
            return null;
        }

        TrackingConfig trackingConfig;
        // The event key selects both the JSON entry and the config subclass, so an unrecognised
        // key still yields a plain TrackingConfig.
        if ("qilinTracking".equals(event)) {
            trackingConfig = new QilinTrackingConfig();
        } else if ("adxTracking".equals(event)) {
            trackingConfig = new AdxTrackingConfig();
        } else {
            trackingConfig = new TrackingConfig();
        }

        trackingConfig.params = AdUtils.jsonToMap(params);
        // A missing url stays null rather than becoming an empty string.
        trackingConfig.url = config.optString("url", null);
        for (int i = 0; i < events.length(); i++) {
            trackingConfig.events.add(events.optString(i));
        }

        JSONObject exts = config.optJSONObject("exts");
        if (exts != null) {
            trackingConfig.exts = new HashMap<>(exts.length());

            // Each exts value is read as a JSON object, and entries that convert to an empty map
            // are left out, so exts can end up empty but non-null.
            Iterator<String> keys = exts.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                JSONObject value = exts.optJSONObject(key);
                Map<String, Object> ext = AdUtils.jsonToMap(value);
                if (!ext.isEmpty()) {
                    trackingConfig.exts.put(key, ext);
                }
            }

        }
        return trackingConfig;
    }

    /**
     * Expands the macros in a tracking URL.
     */
    public static String replaceMacros(TrackingEvent source,
                                       String url,
                                       AdOrder adorder,
                                       OrderInfo orderInfo) {
        // Macros are plain substring replacements applied in sequence, so every occurrence is
        // replaced and a macro absent from the URL is a no-op.
        String qiyiIdValue = DeviceInfo.getInstance().getQiyiId();
        url = url.replace("[QIYI_ID]", qiyiIdValue)
                 .replace("[QIYI%5fID]", qiyiIdValue) // qiyi_id
                 .replace("[IQIYI_FCID]", qiyiIdValue)
                 .replace("[IQIYI_HCID]", DeviceInfo.getInstance().getHcid());

        // IP macros are filled only when order info is present; otherwise they stay literal in the
        // URL.
        if (orderInfo != null) {
            url = url.replace("[M_ADIP]", orderInfo.getIp())
                     .replace("[M%5fADIP]", orderInfo.getIp()) // m_adip
                     .replace("__IP__", orderInfo.getIp());
        }

        // adorder is dereferenced unconditionally here, so unlike orderInfo it must not be null.
        ClickArea clickArea = adorder.getClickArea();
        if (clickArea != null) {
            url = url.replace("CUPID_CLA", clickArea.getValue());
        }

        // CUPID_CCN is filled only for deeplink clicks and is left untouched otherwise.
        if (ClickType.DEEPLINK.equals(adorder.getClickType())) {
            url = url.replace("CUPID_CCN", "20001");
        }

        url = url.replace("[IQIYI_OFFSET]", String.valueOf(adorder.getPlayProgress() / 1000));
        url = url.replace("CUPID_TRS", adorder.getExtraString(
                ExtraKey.KEY_TRUEVIEW_TYPE)); // trueview type

        // Container size and touch coordinates are substituted only for click events; other events
        // keep these macros as written.
        if (TrackingEvent.TRACKING_CLICK.equals(source)) {
            // Width of the ad container
            url = url.replace("__WIDTH__", adorder.getExtraString(
                    ExtraKey.KEY_CONTAINER_WIDTH));
            // Height of the ad container
            url = url.replace("__HEIGHT__", adorder.getExtraString(
                    ExtraKey.KEY_CONTAINER_HEIGHT));

            url = url.replace("__DOWN_X__", adorder.getExtraString(
                    ExtraKey.KEY_TOUCH_START_X)); // TouchStartX
            url = url.replace("__DOWN_Y__", adorder.getExtraString(
                    ExtraKey.KEY_TOUCH_START_Y)); // TouchStartY
            url = url.replace("__UP_X__", adorder.getExtraString(
                    ExtraKey.KEY_TOUCH_END_X)); // TouchEndX
            url = url.replace("__UP_Y__", adorder.getExtraString(
                    ExtraKey.KEY_TOUCH_END_Y)); // TouchEndY

            url = url.replace("__SLD__", "0");
        }

        return url;
    }

    /**
     * The timestamp must be written before signing, because the default adx key list includes "b"
     * and the signature must cover it. "ve" and "s" are written afterwards, so they are not part
     * of the signed input. If any step throws, the URL as modified up to that point is returned.
     */
    public static String signAdxUrl(String oriUrl) {
        String urlStr = oriUrl;
        try {
            // Set 'b' to the current time in seconds
            urlStr = replaceQueryParam(urlStr, "b",
                            String.valueOf(AdUtils.currentTimeMillis() / 1000));

            // version and signature pair
            Pair<String, String> pair = buildSignPair(urlStr, "adxTracking");
            urlStr = replaceQueryParam(urlStr, "ve", pair.first);
            urlStr = replaceQueryParam(urlStr, "s", pair.second);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlStr;
    }


    /**
     * Follows the same sequence as signAdxUrl but signs as cupidTracking, whose default keys also
     * include "b". With the default version "1" the full MD5 digest becomes the signature.
     */
    public static String signCupidUrl(String oriUrl) {
        String urlStr = oriUrl;
        try {
            // Set 'b' to the current time in seconds
            urlStr = replaceQueryParam(urlStr, "b",
                    String.valueOf(AdUtils.currentTimeMillis()/1000));

            // version and signature pair
            Pair<String, String> pair = buildSignPair(urlStr, "cupidTracking");
            urlStr = replaceQueryParam(urlStr, "ve", pair.first);
            urlStr = replaceQueryParam(urlStr, "s", pair.second);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlStr;
    }


    /**
     * Only the part before the first "#" is searched, so the fragment is kept and never matched.
     * For example, "h?a=1&b=2#f" with b set to 9 yields "h?a=1&b=9#f", "h?a=1" gains "&b=9", and
     * "h" gains "?b=9". Only the first match is replaced, and on an exception the input is
     * returned unchanged.
     */
    public static String replaceQueryParam(String urlStr, String paramName, String newValue) {
        try {
            int anchorIndex = urlStr.indexOf("#");
            String main = anchorIndex != -1 ? urlStr.substring(0, anchorIndex) : urlStr;

            // The \b boundary stops "b" from matching inside a longer name such as "ab="; the
            // second group captures the old value up to the next '&'.
            String regex = "(\\b" + paramName + "=)([^&]*)";
            Matcher matcher = Pattern.compile(regex).matcher(main);

            String replaced = matcher.find()
                    ? matcher.replaceFirst("$1" + AdUtils.urlEncode(newValue))
                    : main + (main.contains("?") ? "&" : "?") + paramName + "=" + AdUtils.urlEncode(newValue);

            return anchorIndex != -1 ? replaced + urlStr.substring(anchorIndex) : replaced;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlStr;
    }



    @NonNull
    public static String replaceTimestamps(String url) {
        try {
            // One millisecond timestamp is taken once and shared by all five macros, including
            // [randnum], so they carry identical values.
            String currentTimeMillis = String.valueOf(System.currentTimeMillis());
            url = url.replace("__timeStamp__", currentTimeMillis);
            url = url.replace("[timestamp]", currentTimeMillis);
            url = url.replace("__TS__", currentTimeMillis);
            url = url.replace("[randnum]", currentTimeMillis);
            url = url.replace("[M_timestamp]", currentTimeMillis);
            // URLs containing this host fragment are signed as qilin after the timestamps are
            // expanded, so the signature sees the final values. The version and signature go into
            // "fessv" and "feckm", which are not among the default qilin keys.
            if (url.contains("t7z.cupid.")) {
                Pair<String, String> pair = buildSignPair(url, "qilinTracking");
                url = replaceQueryParam(url, "fessv", pair.first);
                url = replaceQueryParam(url, "feckm", pair.second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String buildReportParams(
            String u, TrackingEvent eventType, @NonNull AdOrder adOrder) {
        String url = u;

        // Coordinate macros are filled first; device and order fields are then collected into a
        // map that becomes a single URL-encoded "eti" parameter.
        url = url.replace("__IMP_AREA_X1Y1X2Y2__",
                        adOrder.getExtraString(ExtraKey.KEY_VIEW_COORDINATE))
                 .replace("__BUTTON_AREA_X1Y1X2Y2__",
                        adOrder.getExtraString(ExtraKey.KEY_CLICK_VIEW_COORDINATE))
                 .replace("__CLICK_POS_XY__", adOrder.getExtraString(ExtraKey.KEY_CLICK_COORDINATE));

        HashMap<String, String> params = new HashMap<>(32);
        params.put("otp", DeviceInfo.getInstance().getOtp());
        params.put("hmv", DeviceInfo.getInstance().getHmv());
        params.put("hmpm", DeviceInfo.getInstance().getHmpm());
        params.put("devm", SdkConfig2.getInstance().isDevMode() ? "1" : "0");
        params.put("fe_inrc", String.valueOf(adOrder.getFeInrc()));
        // An empty value is sent when interactType (set by setInteractType) is not 1.
        params.put("fe_exp", adOrder.interactType == 1 ? "1" : "");

        // Install state, audio flag, download type and the s_* view metrics are added only for
        // impression and click events; other events carry just the common fields.
        if (TrackingEvent.TRACKING_IMPRESSION.equals(eventType) || TrackingEvent.TRACKING_CLICK
                .equals(eventType)) {
            // whether the app is installed (-1 = no package name, 0/1 = no/yes)
            if (ClickType.DEEPLINK.equals(adOrder.getClickType())
                    || ClickType.DIRECT_DOWNLOAD.equals(adOrder.getClickType())) {
                String pkg = adOrder.getCreativeObject().optString("apkName");
                params.put("ais", TextUtils.isEmpty(pkg)
                        ? "-1" : (StringUtils.isPackageInstalled(pkg) ? "1" : "0"));
                params.put("fe_atd", adOrder.isAudioEnabled() ? "1" : "0");
            }

            // dw is sent for direct-download and default clicks, so a direct download carries both
            // ais and dw.
            if (ClickType.DIRECT_DOWNLOAD.equals(adOrder.getClickType()) || ClickType.DEFAULT
                    .equals(adOrder.getClickType())) {
                params.put("dw", String.valueOf(adOrder.getDownloadType()));
            }

            if (TrackingEvent.TRACKING_IMPRESSION.equals(eventType)) {
                params.put("s_rect",
                        adOrder.getExtraString(ExtraKey.KEY_AD_VIEW_RECT));
                params.put("s_impt",
                        adOrder.getExtraString(ExtraKey.KEY_IMPRESSION_INTERVAL_TIME));
                params.put("s_coor",
                        adOrder.getExtraString(ExtraKey.KEY_TOKEN_VIEW_COORDINATE));
            }
        }

        // The parameter is appended with "&" whatever the URL's shape, so u is expected to already
        // contain a query string. Map entries follow HashMap iteration order, which is not fixed.
        url += "&eti=" + AdUtils.urlEncode(
                adOrder.getTrackingExtInfo() + AdUtils.joinMap(params, ";", ":", true));
        return url;
    }


}
