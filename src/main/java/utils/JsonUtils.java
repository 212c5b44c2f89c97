/*
 * Static helpers that never throw. JSON reads fall back to a neutral value when the object, key or
 * value is missing, and device helpers cover the soft keyboard, network state, clipboard,
 * installed packages and file deletion. Each method checks its inputs for null first and returns
 * early with a default, so callers need no guards. The methods share no state and can be called in
 * any order.
 */
package utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers of the feedback SDK: null-safe JSON reads (a missing key, a null object or a value of
 * another type gives the default: "" for strings, 0 for numbers, null for objects and arrays) and
 * a few device helpers its screens use.
 */
public final class JsonUtils {

    /**
     * The private constructor keeps the class from being instantiated; only its static methods are
     * used.
     */
    private JsonUtils() {
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true both for an absent key and for a JSON null. Without this check a JSON
        // null would come back from optString as the text "null" rather than "".
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        // optString turns a number or boolean into text, so a value of 5 comes back as "5", not
        // "".
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    /**
     * optInt coerces numbers and numeric strings: 7.9 or "7.9" gives 7, and a non-numeric value
     * gives defaultValue.
     */
    public static int optInt(JSONObject json, String key, int defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        // optJSONObject gives null when the value exists but is not an object, for example a
        // string.
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getJSONObjectAt(JSONArray array, int index) {
        // An index outside 0..length-1 gives null instead of throwing.
        return array == null ? null : array.optJSONObject(index);
    }

    /**
     * The array's items as strings (a JSON null becomes ""); an empty list for a null array.
     */
    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // The list keeps the array's order and length, so index i here matches index i in the
            // array.
            list.add(array.isNull(i) ? "" : array.optString(i, ""));
        }
        return list;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The text as an int (surrounding blanks ignored), or defaultValue when it is not one.
     */
    public static int parseInt(String text, int defaultValue) {
        // isEmpty covers both null and "". Examples: " 42 " gives 42 after trim, while "4.2" or
        // "99999999999" throws NumberFormatException and gives defaultValue.
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // getSystemService may return null, which the check below handles.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // From API 23 the active Network's capabilities are read. A network counts when it
            // declares the INTERNET capability, which does not mean it has been validated. Older
            // devices use NetworkInfo.isConnected instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
                return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            // No permission to read the network state.
            return false;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "text" is only the clip's label; the copied content is text.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The result is not used; the call serves only as an existence check, because an
            // unknown package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Deletes the file at path; true when it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Short-circuit: a path that does not exist counts as deleted without calling delete. Only
        // an existing file that delete cannot remove, such as a non-empty directory, gives false.
        return !file.exists() || file.delete();
    }
}
