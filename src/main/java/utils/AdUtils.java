package utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.norvabex.sspsdk.constant.ExtraKey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.roll.ClickBean;

/**
 * Helpers of the SSP SDK: hashing and url encoding, json conversions, creative urls, time, and the
 * view facts (screen rectangles) that go into click and impression tracking.
 */
public class AdUtils {

    /** Query parameter that asks the creative server for the silent rendition of a video. */
    public static final String SILENT_PARAM = "silent";

    public static String md5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Same as urlEncode. */
    public static String encode(String value) {
        return urlEncode(value);
    }

    /** The items' texts joined by sep ("" for a null or empty list). */
    public static String join(List<?> items, String sep) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * "key<kvSep>value" pairs joined by sep, e.g. "a:1;b:2". With skipEmpty, entries whose value is
     * null or empty are left out.
     */
    public static String joinMap(Map<String, ?> map, String sep, String kvSep, boolean skipEmpty) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            Object value = e.getValue();
            String text = value == null ? "" : String.valueOf(value);
            if (skipEmpty && text.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(e.getKey()).append(kvSep).append(text);
        }
        return sb.toString();
    }

    /** The object's entries as a mutable map (nested objects and arrays stay json); empty for null. */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value != null && value != JSONObject.NULL) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static JSONArray toJsonArray(List<?> items) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (Object item : items) {
                array.put(item);
            }
        }
        return array;
    }

    /** The array's numbers (non-numbers become 0); null for a null array. */
    public static int[] toIntArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    /**
     * The address to play a video creative from. With silent set (the creative's videoSource 1)
     * the silent rendition is asked for with the "silent=1" parameter. "" for an empty address.
     */
    public static String buildVideoUrl(String url, boolean silent) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        if (!silent || url.contains(SILENT_PARAM + "=")) {
            return url;
        }
        int hash = url.indexOf('#');
        String main = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        return main + (main.contains("?") ? "&" : "?") + SILENT_PARAM + "=1" + fragment;
    }

    /** The "pingback tv" value of a request for the video playing beside the ad; "" without one. */
    public static String buildPingbackTv(String tvId) {
        return TextUtils.isEmpty(tvId) ? "" : "tvid:" + tvId;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMs));
    }

    public static String formatNow(String pattern) {
        return formatTime(System.currentTimeMillis(), pattern);
    }

    /** The error text of a union-SDK (ADN) failure: its order type, code and message. */
    public static String formatError(int orderItemType, int code, String msg) {
        return "adn:" + orderItemType + ";code:" + code + ";msg:" + msg;
    }

    /** The view's rectangle on screen as "left_top_right_bottom"; "" for no view. */
    public static String getViewCoordinate(View view) {
        if (view == null) {
            return "";
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] + "_" + location[1] + "_" + (location[0] + view.getWidth()) + "_"
                + (location[1] + view.getHeight());
    }

    /** What a click on the view reports as its value: the view's rectangle on screen. */
    public static String getClickValue(View view) {
        return getViewCoordinate(view);
    }

    /** Same as getClickValue. */
    public static String getViewInfo(View view) {
        return getViewCoordinate(view);
    }

    /** The view's tag text when it has one, else its rectangle on screen. */
    public static String getViewTag(View view) {
        if (view != null && view.getTag() instanceof String) {
            return (String) view.getTag();
        }
        return getViewCoordinate(view);
    }

    /** The view's visible size as "width_height"; "0_0" when it is not visible. */
    public static String getVisibleRect(View view) {
        Rect rect = new Rect();
        if (view == null || !view.getGlobalVisibleRect(rect)) {
            return "0_0";
        }
        return rect.width() + "_" + rect.height();
    }

    /**
     * The tracking extras of a click: its area, position, the clicked view's rectangle, the touch
     * points (when recorded) and the size and rectangle of the ad's container.
     */
    public static Map<ExtraKey, Object> buildClickExtras(ClickBean clickBean, View container) {
        Map<ExtraKey, Object> extras = new HashMap<>();
        if (clickBean != null) {
            extras.put(ExtraKey.KEY_CLICK_AREA, clickBean.getArea());
            if (clickBean.getPosition() != null) {
                extras.put(ExtraKey.KEY_CLICK_COORDINATE, clickBean.getPosition());
            }
            if (clickBean.getValue() != null) {
                extras.put(ExtraKey.KEY_CLICK_VIEW_COORDINATE, clickBean.getValue());
            }
            if (clickBean.getLeft() != -999 && clickBean.getTop() != -999) {
                extras.put(ExtraKey.KEY_TOUCH_START_X, (int) clickBean.getLeft());
                extras.put(ExtraKey.KEY_TOUCH_START_Y, (int) clickBean.getTop());
            }
            if (clickBean.getRight() != -999 && clickBean.getBottom() != -999) {
                extras.put(ExtraKey.KEY_TOUCH_END_X, (int) clickBean.getRight());
                extras.put(ExtraKey.KEY_TOUCH_END_Y, (int) clickBean.getBottom());
            }
        }
        if (container != null) {
            extras.put(ExtraKey.KEY_CONTAINER_WIDTH, container.getWidth());
            extras.put(ExtraKey.KEY_CONTAINER_HEIGHT, container.getHeight());
            extras.put(ExtraKey.KEY_VIEW_COORDINATE, getViewCoordinate(container));
        }
        return extras;
    }

    /** The strings of a json array (empty for null). */
    public static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }
}
