/*
 * Bridges string data to three native byte-array methods. encryptWithKey and decryptWithKey turn
 * the string and optional key into UTF-8 bytes and pass them, with a type constant, to O000000o or
 * o000000O. Any non-null result is decoded back to a UTF-8 string. Empty input and a null result
 * both give an empty string, so callers never get null. The static block loads the native library
 * when the class is initialised, before any native call can run.
 */
package com.lib.base.security;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lib.base.util.SoLoader;

import java.io.UnsupportedEncodingException;

public class SecJob {
    public static final String TAG = "SecJob";

    public static native boolean o000000o(Context context);

    public static native byte[] O000000o(Context context, byte[] bytes, byte[] key, int type);

    public static native byte[] o000000O(Context context, byte[] bytes, byte[] key, int type);

    /**
     * These values are passed through unchanged as the type argument of the native calls; the
     * wrappers do no range checking, so any int reaches native code.
     */
    public static final int TYPE_SECONDARY = 2;
    public static final int TYPE_MARKET_SERVER = 3;
    public static final int TYPE_PRIMARY = 1;

    @NonNull
    public static String encrypt(Context context, @NonNull String data, int type) {
        return encryptWithKey(context, data, null, type);
    }

    @NonNull
    public static String encryptWithKey(Context context, @NonNull String data, String key, int type) {
        String value = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                byte[] keyBytes = null;
                // A null or empty key reaches native code as null, not as an empty array.
                if (!TextUtils.isEmpty(key)) keyBytes = key.getBytes("UTF-8");
                // A Throwable from this native call is not caught here, unlike in decryptWithKey,
                // so it reaches the caller.
                byte[] result = O000000o(context, data.getBytes("UTF-8"), keyBytes, type);
                if (result != null) {
                    value = new String(result, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @NonNull
    public static String decrypt(Context context, @NonNull String data, int type) {
        return decryptWithKey(context, data, null, type);
    }

    @NonNull
    public static String decryptWithKey(Context context, @NonNull String data, String key, int type) {
        String value = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                byte[] keyBytes = null;
                if (!TextUtils.isEmpty(key)) keyBytes = key.getBytes("UTF-8");
                byte[] result = o000000O(context, data.getBytes("UTF-8"), keyBytes, type);
                if (result != null) {
                    value = new String(result, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    static {
        SoLoader.loadLibrary("marketsec-mk-2345");
    }
}
